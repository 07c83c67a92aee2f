/*
 * A promotion row for a multi-type list: a name, a description and a rule list that, like its
 * entries, may be null; view type 1000012.
 */
package com.kotlin.common.providers.entity

import androidx.annotation.Keep
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.api.domain.goods.goodsdetail.FullReductionAndFreeGiftRule

@Keep
data class FullReductionOrFreeGiftItemEntity(
    val activityName: String,
    val activityDescription: String,
    val activityRule: List<FullReductionAndFreeGiftRule?>?,
) : MultiItemEntity {
    override fun getItemType(): Int {
        return 1000012
    }
}
