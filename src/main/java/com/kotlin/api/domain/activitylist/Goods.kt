package com.kotlin.api.domain.activitylist

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * @description 商品item实体类
 */
@Keep
data class Goods(
    val cnt: String?,

    @SerializedName("color_id")
    val colorId: String?,

    @SerializedName("gc_id")
    val goodsInWitchCategoryId: String?,

    @SerializedName("goods_commonid")
    val goodsCommonId: String?,

    @SerializedName("goods_freight")
    val goodsFreightPrice: String?,

    @SerializedName("goods_id")
    val goodsId: String?,

    @SerializedName("goods_image")
    val goodsImage: String?,

    @SerializedName("goods_marketprice")
    val goodsMarketPrice: String?,

    @SerializedName("goods_name")
    val goodsName: String?,

    @SerializedName("goods_name_han")
    val goodsNameHan: String?,

    @SerializedName("goods_name_wei")
    val goodsNameWei: String?,

    @SerializedName("goods_price")
    val goodsOriginalPrice: String?,

    @SerializedName("goods_promotion_price")
    val goodsPrice: String?,

    @SerializedName("goods_sale_desc")
    val goodsSaleDesc: String?,

    @SerializedName("goods_salenum")
    val goodsSaleNum: String?,

    @SerializedName("look_similar")
    val lookSimilar: Boolean?,

    @SerializedName("mark_cover")
    val markCover: String?,

    @SerializedName("mark_id")
    val markId: String?,

    @SerializedName("mark_if_open")
    val markIfOpen: String?,

    @SerializedName("mark_store_id")
    val markStoreId: String?,

    @SerializedName("mark_type")
    val markType: String?,

    @SerializedName("seat_id")
    val seatId: String?,

    @SerializedName("data_version")
    val dataVersion: String?,

    @SerializedName("store_id")
    val storeId: String?,

    @SerializedName("videomark")
    val videoMark: String?,

    @SerializedName("voucher_end_time")
    val voucherEndTime: String?,

    @SerializedName("voucher_now")
    val voucherNow: String?,

    @SerializedName("goods_promotion_name")
    val yellowTagName: String?,

    @SerializedName("goods_is_news")
    val greenTagName: String?,

    @SerializedName("mansong_now")
    val redTagName: String?

)
