/*
 * Immutable row data for one gift item in the order details, including whether it is a self-pickup
 * gift.
 */
package com.kotlin.ui.order.orderdetail.bean

import androidx.annotation.Keep

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 赠品信息
 */
@Keep
data class GiftGoodsItemEntity(
    val giftGoodsImageUrl: String,//赠品图片地址
    val giftGoodsName: String,//赠品名称
    val giftGoodsSpecInfo: String,//赠品规格信息
    val giftGoodsNum: Int,//赠品数量
    val isSelfMention:Boolean//是否是自提赠品
) : MultiItemEntity {
    /**
     * All gift rows share this fixed type, so they are bound with one layout.
     */
    override fun getItemType(): Int {
        return 1000089
    }
}
