/*
 * Holds one order's detail data: its state, payable payment methods, order and trade numbers,
 * times, presale info and one flag per bottom-bar button. bottomOperateBarHadShowBtn combines the
 * seven button flags with OR. The contact-service flag is not part of that check.
 */
package com.kotlin.ui.order.orderdetail.bean

import androidx.annotation.Keep
import com.kotlin.common.pay.info.Payment
import com.kotlin.common.providers.entity.OrderState

@Keep
data class OrderDetailInfo(
    /**
     * 订单状态
     */
    val orderStatus: OrderState,

    /**
     * 订单自动取消时间
     */
    val orderAutoCancelEndTime: Long,

    /**
     * 可支付的支付方式
     */
    val enablePaymentList: List<Payment>?,

    /**
     * 是否展示“联系客服”按钮
     */
    val needShowConnectService: Boolean,

    /**
     * 订单号
     */
    val orderSn: String,

    /**
     * 交易号
     */
    val paySn: String?,

    /**
     * 快递单号
     */
    val shippingCode: String?,

    /**
     * 订单详情url
     */
    val orderDetailUrl: String,

    /**
     * 支付时间
     */
    val orderPayTime: String,

    /**
     * 下单时间
     */
    val orderCreateTime: String,

    /**
     * 支付方式
     */
    val orderPayType: String,

    /**
     * 预售（定金）信息
     * */
    val preSaleInfo: PreSaleInfo,

    /**
     * 是否展示底部按钮：“签收商品”
     */
    val needShowSignGoodsBtn: Boolean,

    /**
     * 是否展示底部按钮：“付款”
     */
    val needShowPayBtn: Boolean,

    /**
     * 是否展示底部按钮：“物流详情”
     */
    val needShowLogisticsDetailBtn: Boolean,

    /**
     * 是否展示底部按钮：“取消订单”
     */
    val needShowOrderCancelBtn: Boolean,

    /**
     * 是否展示底部按钮：“催发货”
     */
    val needShowDeliverRushBtn: Boolean,

    /**
     * 是否展示底部按钮：“批量退货”
     */
    val needShowBatchRefundBtn: Boolean,

    /**
     * 是否展示底部按钮：“删除订单”
     */
    val needShowDeleteOrderBtn: Boolean,

    /**
     * 预计送达时间
     */
    val orderReachTime: String?
) {
    /**
     * 底部按钮栏是否有按钮显示
     */
    fun bottomOperateBarHadShowBtn() = needShowSignGoodsBtn
            || needShowPayBtn
            || needShowLogisticsDetailBtn
            || needShowOrderCancelBtn
            || needShowDeliverRushBtn
            || needShowBatchRefundBtn
            || needShowDeleteOrderBtn
}
