/*
 * Holds order counts by status plus an unpaid-goods image string, all read from JSON; since each
 * count is Int?, a missing key gives null rather than 0, so callers must pick their own default.
 */
package com.kotlin.api.domain.main.personal

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class PersonalOrderCount(
    @SerializedName("all_count") val allCount: Int?,
    @SerializedName("wait_send_count") val waitSendCount: Int?,
    @SerializedName("wait_receive_count") val waitReceiveCount: Int?,
    @SerializedName("wait_pay_count") val waitPayCount: Int?,
    @SerializedName("wait_eva_count") val waitEvaCount: Int?,
    @SerializedName("refund_return_count") val refundReturnCount: Int?,
    @SerializedName("unpay_goods_image") val unPayGoodsImage: String?,
)
