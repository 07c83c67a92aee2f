/*
 * Gson model for one tradable goods record, mapping snake_case JSON keys onto camel-case
 * properties.
 */
package com.kotlin.api.domain.activitylist

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class TradeGoods(
    @SerializedName("goods_name")
    val goodsName: String?,
    @SerializedName("goods_commonid")
    val goodsCommonId: String?,
    @SerializedName("goods_name_han")
    val goodsNameHan: String?,
    @SerializedName("goods_id")
    val goodsId: String?,
    @SerializedName("goods_image")
    val goodsImageUrl: String?,
    @SerializedName("can_trade")
    val canTrade: String?,
    @SerializedName("seat_id")
    val seatId: String?,
    @SerializedName("goods_price")
    val goodsPrice: String?,
    @SerializedName("goods_marketprice")
    val goodsMarketPrice: String?,
    @SerializedName("goods_salenum")
    val goodsSaleNum: Int?
)
