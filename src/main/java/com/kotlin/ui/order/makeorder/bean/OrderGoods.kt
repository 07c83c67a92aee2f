/*
 * Immutable record of one goods line in an order, with count limits, gift and self-mention flags,
 * and prices kept as strings.
 */
package com.kotlin.ui.order.makeorder.bean

data class OrderGoods(
    val goodsId : String,
    val goodsName : String,
    val goodsImageUrl : String,
    val goodsSpec : String,
    val buyGoodsCount : Int,
    val goodsPrice : String,
    val goodsUpperLimit : Int,
    val goodsLowerLimit : Int,
    val isGift : Boolean,
    val isShowSelfMention : Boolean,
    val selfSeatId : String,
    val areaId : String,
    val selfMentionAddress : String,
    val goodsCommonId : String
)
