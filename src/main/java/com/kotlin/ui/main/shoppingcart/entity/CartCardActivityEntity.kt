/*
 * Holds one activity in the aggregated cart: its rules, tips, seat and gift goods. Only
 * goodsActivity can change after construction.
 */
package com.kotlin.ui.main.shoppingcart.entity

data class CartCardActivityEntity(
        /**
         * 购物车聚合 - 活动体信息
         */
        val activityId:String,
        val activityType: String,
        val title:String,
        val nextTip:String,
        val unmetRules:List<String>,
        val satisfyRule: String,
        val seatId: String,
        val giftGoods: List<CartCardGiftGoodsEntity>,
        var goodsActivity: Int
)
