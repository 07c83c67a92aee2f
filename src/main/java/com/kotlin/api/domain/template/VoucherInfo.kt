/*
 * Holds one voucher as Gson parses it, with click_event nested as a VoucherClickEvent and
 * goods_info as a list of VoucherGoods entries. Every field is nullable, so times, prices, limits
 * and counts arrive as raw strings to be parsed by callers, and any key missing from the JSON
 * leaves its field null.
 */
package com.kotlin.api.domain.template

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class VoucherInfo(
    @SerializedName("voucher_id")
    val voucherId: String?,
    @SerializedName("voucher_price")
    val voucherPrice: String?,
    @SerializedName("voucher_t_obj")
    val voucherObj: String?,
    @SerializedName("voucher_start_time")
    val voucherStartTime: String?,
    @SerializedName("voucher_end_time")
    val voucherEndTime: String?,
    @SerializedName("voucher_each_limit")
    val voucherEachLimit: String?,
    @SerializedName("voucher_t_title")
    val voucherTitle: String?,
    @SerializedName("voucher_t_points")
    val voucherPoints: String?,
    @SerializedName("voucher_range")
    val voucherRange: String?,
    @SerializedName("voucher_rule")
    val voucherRule: String?,
    @SerializedName("voucher_state")
    val voucherState: String?,
    @SerializedName("receive_count")
    val receiveCount: String?,
    @SerializedName("expire_type")
    val expireType: String?,
    @SerializedName("expire_day")
    val expireDay: String?,
    @SerializedName("click_event")
    val clickEvent: VoucherClickEvent?,
    @SerializedName("goods_info")
    val goodsInfo: List<VoucherGoods>?
)
