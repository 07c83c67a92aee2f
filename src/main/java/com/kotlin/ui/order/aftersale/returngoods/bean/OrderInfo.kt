/*
 * Gson model of an order's refund data. freight is a non-null Double, goods_list and refund_amount
 * may be null, and the refund amount is kept as a String rather than a number.
 */
package com.kotlin.ui.order.aftersale.returngoods.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class OrderInfo(
    @SerializedName("freight")
    val freight: Double,

    @SerializedName("goods_list")
    val goodsList: List<GoodsInfo>?,

    @SerializedName("refund_amount")
    val refundAmount: String?
)
