/*
 * Holds one new-goods card's data and reports a fixed item type, which the adapter's span lookup
 * maps to one grid span.
 */
package com.kotlin.ui.newgoodszone.fragment.entity

import androidx.annotation.Keep
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 新品专区
 */
@Keep
data class NewGoodsZoneGoodsEntity(
    val goodsId: String, // 商品ID
    val goodsCommonid: String,
    val seatId: String,
    val goodsName: String, // 商品标题
    val goodsPrice: String, // 商品售价
    val goodsMarkingPrice: String, // 商品标价
    val goodsImageUrl: String, // 商品主图
    val howManyPeopleBuyNow: Int, // 多少人购买
    val newGoodsFlagText: String // 新品标识内容
) : MultiItemEntity {
    /**
     * This must match the value that the adapter's getSpanSize checks.
     */
    override fun getItemType(): Int = 1000042
}
