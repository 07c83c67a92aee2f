/*
 * Holds the order detail response that Gson builds from JSON, with each @SerializedName key mapped
 * to a Kotlin property name. Every property is nullable, so a key missing from the payload leaves
 * that field null instead of failing the parse, and callers must handle null for the status, the
 * button flags, the nested pre-sale object and the lists. Prices and times arrive as strings,
 * while the auto-cancel remaining time is a Long. Goods, gifts and price detail rows are parsed
 * from JSON arrays into the nested types.
 */
package com.kotlin.api.domain.order

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class OrderDetailInfoApiData(
    // 订单状态
    @SerializedName("order_state")
    val orderStatus: String?,

    // 自动取消订单剩余时间
    @SerializedName("order_cancel_time")
    val orderAutoCancelRemainTime: Long?,

    // 是否显示加急发货按钮
    @SerializedName("show_transport_notice_btn")
    val needShowDeliverRushBtn: Boolean?,

    // 订单编号
    @SerializedName("order_sn")
    val orderSn: String?,

    // 支付单号
    @SerializedName("pay_sn")
    val paySn: String?,

    // 实付价格
    @SerializedName("order_amount")
    val actualPayPrice: String?,

    // 订单详情地址
    @SerializedName("shop_order_detail_url")
    val orderDetailUrl: String?,

    // 订单支付时间
    @SerializedName("payment_time")
    val orderPayTime: String?,

    // 订单创建时间
    @SerializedName("add_time")
    val orderCreateTime: String?,

    // 支付方式
    @SerializedName("payment_name")
    val orderPayType: String?,

    // 是否显示收货按钮
    @SerializedName("show_sign_goods_btn")
    val needShowSignGoodsBtn: Boolean?,

    // 是否显示支付按钮
    @SerializedName("show_pay_again_btn")
    val needShowPayBtn: Boolean?,

    // 是否显示物流按钮
    @SerializedName("show_logistics_btn")
    val needShowLogisticsDetailBtn: Boolean?,

    // 是否显示取消订单按钮
    @SerializedName("show_cancel_order_btn")
    val needShowOrderCancelBtn: Boolean?,

    // 是否显示批量退款按钮
    @SerializedName("show_refund_batch_btn")
    val needShowBatchRefundBtn: Boolean?,

    // 是否显示删除订单按钮
    @SerializedName("show_delete_order_btn")
    val needShowDeleteOrderBtn: Boolean?,

    // 收件人姓名
    @SerializedName("reciver_name")
    val receiverName: String?,

    // 收件人手机号
    @SerializedName("receiver_phone")
    val receiverPhone: String?,

    // 收件人三级地址(UG)
    @SerializedName("receiver_level3_address_w")
    val receiverThirdLevelAddressUG: String?,

    // 收件人三级地址中文
    @SerializedName("receiver_level3_address_h")
    val receiverThirdLevelAddressCN: String?,

    // 收件人详细地址
    @SerializedName("reciver_address")
    val receiverDetailAddress: String?,

    // 物流单号
    @SerializedName("shipping_code")
    val shippingCode: String?,

    // 送达时间
    @SerializedName("reach_time")
    val reachTime: String?,

    // 预售信息
    @SerializedName("pre_sale_info")
    val preSaleInfo: PreSaleInfo?,

    // 订单商品列表
    @SerializedName("goods_list")
    val orderGoodsList: List<OrderGoodsApiData>?,

    // 礼品列表
    @SerializedName("gift_list")
    val giftGoodsList: List<GiftGoodsApiData>?,

    // 支付详细
    @SerializedName("pay_detail_info")
    val orderPriceDetail: List<OrderPriceDetail>?,

    // 自提地址
    @SerializedName("self_mention_address")
    val selfMentionAddress: String?
)
