package com.kotlin.api.domain.cart2

import com.google.gson.annotations.SerializedName

/**
 * The properties carry a cart prefix while the JSON keys stay goods_*, and goods_spec parses as a
 * nested CartGoodsSpecInfo object.
 */
data class CartBuyLimitGoods(
    @SerializedName("goods_id") val cartGoodsId: String?,
    @SerializedName("goods_commonid") val cartGoodsCommonId: String?,
    @SerializedName("goods_name") val cartGoodsName: String?,
    @SerializedName("goods_spec") val cartGoodsSpec: CartGoodsSpecInfo?,
    @SerializedName("goods_num") val cartGoodsNum: Int?,
    @SerializedName("goods_image") val cartGoodsImage: String?
)
