package com.kotlin.api.domain.order

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Description：确认订单信息
 */
@Keep
data class ConfirmOrderInfoApiData(

    // 收货地址
    @SerializedName("address_info")
    val addressInfo: AddressInfo?,

    // 店铺信息
    @SerializedName("store_info")
    val storeInfo: StoreInfo?,

    // 订单商品
    @SerializedName("order_goods_info")
    val orderGoodsInfoList: List<OrderGoodsInfo>?,

    // 中断配送的商品
    @SerializedName("stop_send")
    val stopSend: List<OrderGoodsInfo>?,

    // 赠品
    @SerializedName("order_gift_info")
    val orderGiftGoodsInfoList: List<OrderGoodsInfo>?,

    // 金额详情
    @SerializedName("order_price_detail")
    val orderPriceDetail: List<OrderPriceDetail>?,

    // 支付方式
    @SerializedName("order_payment_methods")
    val orderPaymentMethods: List<OrderPaymentMethods>?,

    // 优惠方式
    @SerializedName("order_discount_methods")
    val orderDiscountMethods: OrderDiscountMethods?,

    // 提示
    @SerializedName("tool_tips")
    val toolTips: TooTip?,

    // 订单支付金额
    @SerializedName("order_pay_amount")
    val orderPayAmount: String?,

    // 券发放状态
    @SerializedName("voucher_send_status")
    val voucherSendStatus: Boolean?,

    // 订单挽留信息
    @SerializedName("order_retention_msg")
    val orderRetentionMsg: String?,

    // 协议地址
    @SerializedName("article")
    val presellProtoclUrl: String?,


    )
