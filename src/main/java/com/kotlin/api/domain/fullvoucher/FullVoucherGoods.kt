/*
 * Holds one goods entry that Gson fills from JSON, with each @SerializedName mapping a snake_case
 * key to a property; voucherNow also accepts the camelCase key voucherNow. Every property is
 * nullable, so a key missing from the JSON leaves null. Prices, freight, clicks and the voucher
 * end time stay strings, while sales, mark and video fields and manSongEndTime are numbers.
 */
package com.kotlin.api.domain.fullvoucher

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class FullVoucherGoods(
    @SerializedName("store_id") val storeId: String?,
    @SerializedName("gc_id") val gcId: String?,
    @SerializedName("goods_id") val goodsId: String?,
    @SerializedName("goods_commonid") val goodsCommonId: String?,
    @SerializedName("goods_name") val goodsName: String?,
    @SerializedName("goods_promotion_price") val goodsPromotionPrice: String?,
    @SerializedName("goods_marketprice") val goodsMarketPrice: String?,
    @SerializedName("goods_price") val goodsPrice: String?,
    @SerializedName("goods_image") val goodsImage: String?,
    @SerializedName("goods_salenum") val goodsSaleCount: Int?,
    @SerializedName("goods_click") val goods_click: String?,
    @SerializedName("goods_freight") val goodsFreight: String?,
    @SerializedName("mark_id") val markId: Int?,
    @SerializedName("mark_type") val markType: Int?,
    @SerializedName("mark_store_id") val markStoreId: Int?,
    @SerializedName("mark_if_open") val markIfOpen: Int?,
    @SerializedName("mark_cover") val markCover: String?,
    @SerializedName("seat_id") val seatId: String?,
    @SerializedName("cart_seat_id") val cartSeatId: String?,
    @SerializedName("videomark") val videoMark: Int?,
    @SerializedName("mansong_now") val manSongNow: String?,
    @SerializedName("mansong_end_time") val manSongEndTime: Long?,
    @SerializedName(value = "voucher_now", alternate = ["voucherNow"]) val voucherNow: String?,
    @SerializedName("voucher_end_time") val voucherEndTime: String?
)
