/*
 * Holds one cart line item as Gson reads it from JSON, with each snake_case key tied to a property
 * through @SerializedName. Every property is nullable, so a key missing from the payload leaves
 * null instead of failing. Prices and amounts stay strings, while state, stock, limits, selection
 * and counts are Int. goods_spec and intro_goods parse into nested CartGoodsSpecInfo and
 * CartIntroGoods objects.
 */
package com.kotlin.api.domain.cart2

import com.google.gson.annotations.SerializedName

/**
 * Renaming a Kotlin property leaves parsing intact, but editing an annotation string breaks that
 * field's mapping. seat_id and order_seat_id are separate keys, filling goodsSeatIdValue and
 * fromSeatId respectively. Data-class equality compares every field, nested ones included.
 */
data class CartCardGoodsData(
    @SerializedName("cart_id") val cartIdValue: String?,
    @SerializedName("goods_id") val goodsIdValue: String?,
    @SerializedName("goods_commonid") val goodsCommonIdValue: String?,
    @SerializedName("goods_name") val goodsNameValue: String?,
    @SerializedName("goods_price") val goodsPriceValue: String?,
    @SerializedName("seat_id") val goodsSeatIdValue: String?,
    @SerializedName("goods_marketprice") val cartGoodsMarketPrice: String?,
    @SerializedName("goods_spec") val goodsSpecValue: CartGoodsSpecInfo?,
    @SerializedName("cut_down_price") val cutDownPriceValue: String?,
    @SerializedName("goods_state") val goodsStateValue: Int?,
    @SerializedName("goods_storage") val goodsStorageValue: Int?,
    @SerializedName("lower_limit") val lowerLimitValue: Int?,
    @SerializedName("upper_limit") val upperLimitValue: Int?,
    @SerializedName("goods_image") val goodsImage: String?,
    @SerializedName("goods_freight") val cartGoodsFreight: String?,
    @SerializedName("sold_state") val goodsSoldState: Int?,
    @SerializedName("cart_select") val goodsSelect: Int?,
    @SerializedName("goods_activity") val cartGoodsActivity: String?,
    @SerializedName("activity_desc") val cartActivityDesc: String?,
    @SerializedName("activity_id") val activityId: String?,
    @SerializedName("activity_price") val cartActivityPrice: String?,
    @SerializedName("goods_salenum") val goodsSaleCount: Int?,
    @SerializedName("goods_num") val goodsNum: Int?,
    @SerializedName("add_time") val cartAddTime: String?,
    @SerializedName("promotion_id") val cartGoodsPromotionId: String?,
    @SerializedName("page_id") val fromPageId: String?,
    @SerializedName("page_value") val fromPageValue: String?,
    @SerializedName("order_seat_id") val fromSeatId: String?,
    @SerializedName("intro_goods") val introGoodsValue: List<CartIntroGoods>?
)
