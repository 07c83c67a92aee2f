/*
 * Holds one goods row for a template-driven list (prices, stock, progress, tag, click target and
 * display flags) and reports one view type to a multi-item adapter.
 */
package com.kotlin.template.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.template.TemplateConfig

/**
 * Changing the var properties remindMe, isSpikeActivity or isNavigationItem also changes this data
 * class's equals and hashCode results.
 */
data class TemplateHome22Entity(
    val config: TemplateConfig? = TemplateConfig("#f3f3f3", false, 0, 0),
    val goodsId: String,
    val goodsCommonId: String,
    val goodsImageUrl: String,
    val goodsName: String,
    val goodsOriginalPrice: String,
    val goodsPrice: String,
    val seatId: String,
    val goodsStatus: Int,
    val goodsProgress: Int,
    var remindMe: Int,
    val goodsStorage: Int,
    val activityStorage: Int,
    val goodsTagType: String,
    val goodsTagImageUrl: String,
    val targetType: String,
    val targetValue: String,
    val groupbuyId: String,
    val groupbuyItemId: String,
    val showLinePrice: Boolean? = true,
    val showProgressBar: Boolean? = true,
    val showBuyNow: Boolean? = true,
    val showPrice: Boolean? = true,
    var isSpikeActivity: Boolean = false,
    var isNavigationItem: Boolean = false
) : MultiItemEntity {

    /**
     * The value is constant, so every instance maps to the same adapter layout.
     */
    override fun getItemType(): Int {
        return 8000009
    }
}
