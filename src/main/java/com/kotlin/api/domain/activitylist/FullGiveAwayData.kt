/*
 * Holds one goods entry from a JSON response, which Gson fills by matching each key named in
 * @SerializedName to its camelCase property. Every property is a nullable String, so an absent key
 * or a JSON null gives null. Values that look numeric, such as prices, sale counts and ids, arrive
 * as text that callers must parse.
 */
package com.kotlin.api.domain.activitylist

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class FullGiveAwayData(
    @SerializedName("gc_id")
    val gcId: String?,

    @SerializedName("goods_commonid")
    val goodsCommonId: String?,

    @SerializedName("goods_freight")
    val goodsFreight: String?,

    @SerializedName("goods_id")
    val goodsId: String?,

    @SerializedName("goods_image")
    val goodsImage: String?,

    @SerializedName("goods_name")
    val goodsName: String?,

    @SerializedName("goods_name_han")
    val goodsNameHan: String?,

    @SerializedName("goods_price")
    val goodsPrice: String?,

    @SerializedName("goods_promotion_price")
    val goodsPromotionPrice: String?,

    @SerializedName("goods_salenum")
    val goodsSaleNum: String?,

    @SerializedName("mansong_id")
    val mansongId: String?,

    @SerializedName("page_id")
    val pageId: String?,

    @SerializedName("page_value")
    val pageValue: String?,

    @SerializedName("rule_discount")
    val ruleDiscount: String?,

    @SerializedName("rule_limit")
    val ruleLimit: String?,

    @SerializedName("rule_type")
    val ruleType: String?,

    @SerializedName("seat_id")
    val seatId: String?,

    @SerializedName("store_id")
    val storeId: String?,

    @SerializedName("voucher_now")
    val voucherNow: String?
)
