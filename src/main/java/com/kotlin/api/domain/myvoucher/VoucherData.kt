package com.kotlin.api.domain.myvoucher

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 优惠券详情
 */
@Keep
data class VoucherData(
        @SerializedName("voucher_id")
        val voucherId: String?,
        @SerializedName("voucher_code")
        val voucherCode: String?,
        // 优惠券标题
        @SerializedName("voucher_title")
        val voucherTitle: String?,
        @SerializedName("voucher_date_text")
        val voucherTimeliness: String?,
        @SerializedName("vocher_price")
        val voucherCutDownPrice: String?,
        // 使用限制描述
        @SerializedName("voucher_limit_desc")
        val voucherUseLimitDes: String?,
        // 优惠券禁用原因
        @SerializedName("voucher_state_text")
        val voucherDisableReason: String?,
        //适用说明
        @SerializedName("voucher_intro")
        val voucherUseRule: String?,
        @SerializedName("click_event")
        val voucherClickEvent: VoucherClickEvent?,
        @SerializedName("voucher_goods")
        val voucherGoods: List<VoucherGoods>?)
