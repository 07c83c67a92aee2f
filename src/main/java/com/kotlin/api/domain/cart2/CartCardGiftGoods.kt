/*
 * Gson model of one entry in CartCardActivityInfo.giftGoods, mapping snake_case goods, send and
 * mansong keys to camelCase properties that stay null when absent.
 */
package com.kotlin.api.domain.cart2

import com.google.gson.annotations.SerializedName

/**
 * Only goodsState and goodsStorage parse as Int, while price, counts and values stay String;
 * goodsSpec is plain text, unlike the CartGoodsSpecInfo object in CartBuyLimitGoods.
 */
data class CartCardGiftGoods(
    @SerializedName("goods_id") val goodsId: String?,
    @SerializedName("goods_commonid") val goodsCommonId: String?,
    @SerializedName("goods_state") val goodsState: Int?,
    @SerializedName("goods_storage") val goodsStorage: Int?,
    @SerializedName("goods_name") val goodsName: String?,
    @SerializedName("goods_price") val goodsPrice: String?,
    @SerializedName("goods_image") val goodsImage: String?,
    @SerializedName("goods_spec") val goodsSpec: String?,
    @SerializedName("send_state") val sendState: String?,
    @SerializedName("goods_num") val goodsNum: String?,
    @SerializedName("gift_id") val giftId: String?,
    @SerializedName("single_value") val singleValue: String?,
    @SerializedName("send_num") val sendNum: String?,
    @SerializedName("send_value") val sendValue: String?,
    @SerializedName("mansong_id") val manSongId: String?,
    @SerializedName("seat_id") val seatId: String?,
)
