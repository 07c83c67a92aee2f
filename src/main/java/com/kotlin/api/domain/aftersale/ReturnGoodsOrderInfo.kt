package com.kotlin.api.domain.aftersale

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 退货流程时的订单信息
 */
@Keep
data class ReturnGoodsOrderInfo(
        @SerializedName("order_sn") val orderNumber: String?,
        @SerializedName("order_id") val orderId: String?,
        @SerializedName("refund_amount") val returnMoneyAmount: String?,
        @SerializedName("reason_info") val returnGoodsReason: String?,
        @SerializedName("add_time") val requestReturnGoodsTime: String?,
        @SerializedName("refund_type") val afterSaleType: String?,
        @SerializedName("payment_type") val payType: String?,
        @SerializedName("goods_name") val returnGoodsName: String?,
        @SerializedName("goods_spec") val goodsSpec: String?,
        @SerializedName("goods_image") val goodsImage: String?
)
