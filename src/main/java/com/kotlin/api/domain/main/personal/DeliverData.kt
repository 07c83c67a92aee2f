package com.kotlin.api.domain.main.personal

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * "order_id" -->订单ID
 * "shipping_code" -->物流单号
 * "express_name" -->物流名称
 * "deliver_info" -->对象DeliverInfo
 * "goods_list" -->对象集合，集合类型为LogisticsGoods
 */
@Keep
data class DeliverData(
    @SerializedName("order_id")
    val orderId: String?,
    @SerializedName("shipping_code")
    val shippingCode: String?,
    @SerializedName("express_name")
    val expressName: String?,
    @SerializedName("deliver_info")
    val deliverInfo: DeliverInfo?,
    @SerializedName("goods_list")
    val goodsList: List<LogisticsGoods>?
) {
}
