/*
 * Holds one ready-to-show activity goods row for a multi-type list adapter. Prices come in as
 * already styled Spanned text, and text fields are passed through unchanged. getItemType tags the
 * row so the adapter picks its layout.
 */
package com.kotlin.template.entity

import android.text.Spanned
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.template.TemplateConfig

/**
 * As a data class, equals and hashCode cover every field, including the mutable isNavigationItem,
 * so flipping that flag changes equality.
 */
data class TemplateActivityGoodsInWarmItemEntity(
    val config: TemplateConfig?,                    // 模块配置信息
    val goodsId: String,                            // 商品SKUId
    val goodsCommonId: String,                      // 商品SPUId
    val goodsImageUrl: String,                      // 商品图片路径
    val goodsName: String,                          // 商品名称
    val goodsPromotionTag: String?,                 // 商品促销标识
    val goodsCurrentPrice: Spanned,                 // 商品售价
    val goodsActivityTime: String,                  // 营销活动时间
    val goodsActivityPrice: Spanned,                // 商品活动价格
    val goodsActivityTagPosition: Int,              // 商品营销活动状态
    val goodsActivityTagImageUrl: String?,          // 商品营销活动状态标识图标
    val seatId: String,                             // 广告位ID
    var isNavigationItem: Boolean = false           // 模块标识是否为导航模块
) : MultiItemEntity {
    /**
     * The adapter matches this fixed constant to a layout, so it must differ from the other entity
     * types, such as 7000004 and 8000010.
     */
    override fun getItemType(): Int
        = 7000009
}
