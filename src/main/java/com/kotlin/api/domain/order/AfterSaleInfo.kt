/*
 * Holds the basic return or refund record of an after-sale request, read from JSON by Gson, which
 * maps each snake_case key to its property.
 */
package com.kotlin.api.domain.order

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class AfterSaleInfo(
    //退款编号
    @SerializedName(value = "order_sn")
    val orderSn: String?,
    //退款原因
    @SerializedName(value = "reason_info")
    val afterSaleReason: String?,
    //商家处理流程
    @SerializedName(value = "seller_state")
    val merchantHandleResultState: Int,
    //退款商品的状态
    @SerializedName(value = "refund_state")
    val afterSaleState: Int,
    //退款金额
    @SerializedName(value = "refund_amount")
    val refundPrice: String?,
    //申请售后时间
    @SerializedName(value = "add_time")
    val applyAfterSaleTime: Long,
    //付款方式
    @SerializedName(value = "payment_name")
    val payType: String?
)
