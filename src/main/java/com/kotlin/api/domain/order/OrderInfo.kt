/*
 * Holds an order's freight, refund amount and RefundGood list as Gson reads them from JSON.
 */
package com.kotlin.api.domain.order

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class OrderInfo constructor(
    @SerializedName("freight")
    val freight: Double,
    @SerializedName("goods_list")
    val goodsList: List<RefundGood>?,
    @SerializedName("refund_amount")
    val refundAmount:String?
)
