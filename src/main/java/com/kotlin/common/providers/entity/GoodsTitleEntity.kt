/*
 * Marks a title row of type 1000036 in a multi-item list, and emptyData is never read here.
 */
package com.kotlin.common.providers.entity

import androidx.annotation.Keep
import com.chad.library.adapter.base.entity.MultiItemEntity

@Keep
data class GoodsTitleEntity(val emptyData:Int) : MultiItemEntity{
    override fun getItemType(): Int =1000036
}
