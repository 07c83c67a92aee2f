package com.kotlin.api.domain.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ServiceGroupData(
    @SerializedName("address_manage")
    val groupAddressManage: String?,//地址管理
    @SerializedName("cart")
    val groupCart: String?,//购物车
    @SerializedName("center_service")
    val groupCenterService: String?,
    @SerializedName("express_detail")
    val groupExpressDetail: String?,//快递详情
    @SerializedName("goods_detail")
    val groupGoodsDetail: String?,//商品详情
    @SerializedName("help")
    val groupHelp: String?,//帮助中心
    @SerializedName("message")
    val groupMessage: String?,//我的消息
    @SerializedName("order_cancel_reason")
    val groupOrderCancelReason: String?,//取消订单原因
    @SerializedName("order_detail")
    val groupOrderDetail: String?,//订单详情
    @SerializedName("order_list_after_sale")
    val groupOrderListAfterSale: String?,//售后列表
    @SerializedName("order_list_all")
    val groupOrderListAll: String?,//全部订单列表
    @SerializedName("order_list_waiting_evaluate")
    val groupOrderListWaitingEvaluate: String?,//待评价列表
    @SerializedName("order_list_waiting_pay")
    val groupOrderListWaitingPay: String?,//待支付列表
    @SerializedName("order_list_waiting_receive")
    val groupOrderListWaitingReceive: String?,//待收货列表
    @SerializedName("order_list_waiting_send")
    val groupOrderListWaitingSend: String?,//待发货列表
    @SerializedName("pay_receipt")
    val groupPayReceipt: String?,//发票信息
    @SerializedName("refund_return")
    val groupRefundReturn: String?,//我要退款
    @SerializedName("shop")
    val groupShop: String?,
    @SerializedName("user_feedback")
    val userFeedBack: String?
)
