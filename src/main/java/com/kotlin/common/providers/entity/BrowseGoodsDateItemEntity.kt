/*
 * Date header row in a browsed-goods list, holding its display text and id.
 */
package com.kotlin.common.providers.entity

import androidx.annotation.Keep
import com.chad.library.adapter.base.entity.MultiItemEntity

@Keep
data class BrowseGoodsDateItemEntity(
        val displayDateText: String,
        val dateId: String
) : MultiItemEntity {

    /**
     * Fixed multi-item type id shared by every instance.
     */
    override fun getItemType(): Int = 1000053

}
