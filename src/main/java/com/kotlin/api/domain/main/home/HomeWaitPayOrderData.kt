package com.kotlin.api.domain.main.home

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 首页待支付订单
 */

@Keep
data class HomeWaitPayOrderData(
    @SerializedName(value = "order_id")
    val orderId: String?,
    @SerializedName(value = "rec_id")
    val recId: String?,
    @SerializedName(value = "goods_id")
    val goodsId: String?,
    @SerializedName(value = "order_amount")
    val orderAmount: String?,
    @SerializedName(value = "title")
    val title: String?,
    @SerializedName(value = "sub_title")
    val subTitle: String?,
    @SerializedName(value = "distance")
    val distance: Long?,
    @SerializedName(value = "image")
    val image: String?
)
