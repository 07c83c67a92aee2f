package com.kotlin.api.domain.cart2

import com.google.gson.annotations.SerializedName

/**
 * The properties are named after the JSON keys goods_*, and goods_spec parses as a
 * nested CartGoodsSpecInfo object.
 */
data class CartBuyLimitGoods(
    @SerializedName("goods_id") val goodsId: String?,
    @SerializedName("goods_commonid") val goodsCommonId: String?,
    @SerializedName("goods_name") val goodsName: String?,
    @SerializedName("goods_spec") val goodsSpec: CartGoodsSpecInfo?,
    @SerializedName("goods_num") val goodsNum: Int?,
    @SerializedName("goods_image") val goodsImage: String?
)
