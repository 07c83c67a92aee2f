/*
 * Holds the voucher block of a goods detail response, with each field filled by Gson from the
 * snake_case key named beside it.
 */
package com.kotlin.api.domain.goods.goodsdetail

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class GoodsVoucherData(
        @SerializedName("hasmore")
        val hadMore: Boolean,
        @SerializedName("show_coupon")
        val needShowUseVoucherPrice: Boolean,
        @SerializedName("limit_price")
        val mostCutDownPrice: String?,
        @SerializedName("seat_id")
        val seatId: String?,
        @SerializedName("voucher_list")
        val voucherList: List<VoucherEntity>?

)
