package com.kotlin.api.domain.store

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.kotlin.api.domain.myvoucher.VoucherClickEvent

/**
 * 文件描述:优惠券网络接口数据实体类
 */
@Keep
data class StoreVoucherApiData(
        @SerializedName("voucher_id")
        val voucherId: String?,
        @SerializedName("voucher_title")
        val voucherTitle: String?,
        @SerializedName("voucher_date_text")
        val voucherTimeliness: String?,
        @SerializedName("voucher_price")
        val voucherCutDownPrice: String?,
        @SerializedName("voucher_limit_desc")
        val voucherUseLimitDes: String?,
        /** 点击优惠券时的事件参数 */
        @SerializedName("click_event")
        val voucherClickEvent: VoucherClickEvent?,
        /** 每人限领 */
        @SerializedName("voucher_t_eachlimit")
        val voucherTotalCount: Int,
        /** 已领多少张 */
        @SerializedName("voucher_got_count")
        var voucherReceiveCount: Int,
        /** 按钮文案 */
        @SerializedName("voucher_button")
        var voucherButton: String?,
        /** 当前领取状态 */
        @SerializedName("state")
        var voucherReceiveState: Int)
