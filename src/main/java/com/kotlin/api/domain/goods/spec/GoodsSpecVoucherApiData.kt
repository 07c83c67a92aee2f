/*
 * Gson-mapped data saying, for a goods id, whether a voucher price should be shown and the limit
 * price.
 */
package com.kotlin.api.domain.goods.spec

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class GoodsSpecVoucherApiData(
        @SerializedName("goods_id")
        val goodsId: String?,
        @SerializedName("show_coupon")
        val needShowVoucherPrice: Boolean?,
        @SerializedName("limit_price")
        val voucherCutDownPrice: Double?
)
