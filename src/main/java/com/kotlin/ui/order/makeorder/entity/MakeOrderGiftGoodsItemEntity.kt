/*
 * Holds one gift item's display data for a make-order row, with its quantity and self-pickup
 * details, and reports a fixed row type for the list adapter.
 */
package com.kotlin.ui.order.makeorder.entity

import androidx.annotation.Keep
import com.chad.library.adapter.base.entity.MultiItemEntity

@Keep
data class MakeOrderGiftGoodsItemEntity(
    val giftGoodsId: String,
    val giftGoodsName: String,
    val giftGoodsImageUrl: String,
    val giftGoodsSpecInfo: String,
    val giftGoodsNum: Int,
    val isShowSelfMention: Boolean,
    val selfSeatId: String,
    val areaId: String,
    val selfMentionAddress: String,
    val giftGoodsCommonId: String
) : MultiItemEntity {
    // View type of a gift goods row in the make-order list
    override fun getItemType(): Int {
        // This differs from the paid goods row's 1000056, so a multi-type adapter can tell gift
        // rows from paid rows.
        return 1000057
    }
}
