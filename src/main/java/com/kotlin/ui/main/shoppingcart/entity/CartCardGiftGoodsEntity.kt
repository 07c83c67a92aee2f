/*
 * Holds one cart gift goods record as immutable values, with equals, hashCode and copy generated
 * from all sixteen fields.
 */
package com.kotlin.ui.main.shoppingcart.entity

/**
 * Only goodsState and goodsStorage are Int; prices, counts and values are Strings, so they must be
 * parsed before any arithmetic.
 */
data class CartCardGiftGoodsEntity(
        val goodsId: String,
        val goodsCommonId: String,
        val goodsState: Int,
        val goodsStorage: Int,
        val goodsName: String,
        val goodsPrice: String,
        val goodsImage: String,
        val goodsSpec: String,
        val sendState: String,
        val goodsNum: String,
        val giftId: String,
        val singleValue: String,
        val sendNum: String,
        val sendValue: String,
        val manSongId: String,
        val seatId: String
)
