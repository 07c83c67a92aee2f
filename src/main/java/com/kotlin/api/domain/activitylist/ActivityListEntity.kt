/*
 * Display model for one goods item in an activity list; its fixed item type tells a multi-item
 * adapter which layout to bind.
 */
package com.kotlin.api.domain.activitylist

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * Only the first seven fields must be passed; the promotion texts default to null and both show
 * flags default to false.
 */
data class ActivityListEntity(
    val imageUrl: String,
    val goodsPrice: String,
    val goodsSaleNum: Int,
    val goodsName: String,
    val setId: String,
    val goodsId: String,
    val goodsCommonId: String,
    val promotionName: String? = null,
    val fullReductionRule: String? = null,
    val isNeedShowNewProductTag: Boolean = false,
    val isNeedShowVoucher: Boolean = false
) : MultiItemEntity {
    // View type of an activity list item in the multi-type adapter
    override fun getItemType() = 1000090
}
