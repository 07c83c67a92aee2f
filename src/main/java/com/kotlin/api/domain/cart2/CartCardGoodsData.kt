package com.kotlin.api.domain.cart2

import com.google.gson.annotations.SerializedName

data class CartCardGoodsData(
    @SerializedName("cart_id") val cartId: String?,
    @SerializedName("goods_id") val cartGoodsId: String?,
    @SerializedName("goods_commonid") val cartGoodsCommonId: String?,
    @SerializedName("goods_name") val cartGoodsName: String?,
    @SerializedName("goods_price") val cartGoodsPrice: String?,
    @SerializedName("seat_id") val cartGoodsSeatId: String?,
    @SerializedName("goods_marketprice") val cartGoodsMarketPrice: String?,
    @SerializedName("goods_spec") val cartGoodsSpec: CartGoodsSpecInfo?,
    @SerializedName("cut_down_price") val cartCutDownPrice: String?,
    @SerializedName("goods_state") val cartGoodsState: Int?,
    @SerializedName("goods_storage") val cartGoodsStorage: Int?,
    @SerializedName("lower_limit") val cartLowerLimit: Int?,
    @SerializedName("upper_limit") val cartUpperLimit: Int?,
    @SerializedName("goods_image") val cartGoodsImage: String?,
    @SerializedName("goods_freight") val cartGoodsFreight: String?,
    @SerializedName("sold_state") val cartGoodsSoldState: Int?,
    @SerializedName("cart_select") val cartGoodsSelect: Int?,
    @SerializedName("goods_activity") val cartGoodsActivity: String?,
    @SerializedName("activity_desc") val cartActivityDesc: String?,
    @SerializedName("activity_id") val cartActivityId: String?,
    @SerializedName("activity_price") val cartActivityPrice: String?,
    @SerializedName("goods_salenum") val cartGoodsSaleCount: Int?,
    @SerializedName("goods_num") val cartGoodsNum: Int?,
    @SerializedName("add_time") val cartAddTime: String?,
    @SerializedName("promotion_id") val cartGoodsPromotionId: String?,
    @SerializedName("page_id") val cartGoodsFromPageId: String?,
    @SerializedName("page_value") val cartGoodsFromPageValue: String?,
    @SerializedName("order_seat_id") val cartGoodsFromSeatId: String?,
    @SerializedName("intro_goods") val cartIntroGoods: List<CartIntroGoods2>?
)
