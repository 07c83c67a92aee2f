package com.kotlin.api.domain.order

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 送至服务处订单信息。
 * @property orderSn String? 订单号
 * @property orderDetailUrl String? 订单详情页H5
 * @property sendImageUrl String? 订单详情图片
 */
@Keep
data class SendToServiceOrder(
    @SerializedName("order_sn")
    val orderSn: String?,
    @SerializedName("url")
    val orderDetailUrl: String?,
    @SerializedName("goods_image")
    val sendImageUrl: String?
)
