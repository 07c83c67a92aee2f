/*
 * Gson model for one goods line of an order as the API returns it: each snake_case JSON key maps
 * through @SerializedName onto a property, some under other names, such as rec_id to subOrderId
 * and refund_id to afterSaleId. Almost every property is nullable, so a key the response leaves
 * out reads as null; the show_* flags let the server decide which action buttons the line shows.
 */
package com.kotlin.api.domain.order

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Keeps the class and its fields from being removed or renamed when the app is shrunk, so Gson's
 * reflection still finds them.
 */
@Keep
data class OrderGoodsApiData(
    @SerializedName("goods_state")
    val goodsState: Int?,
    @SerializedName("goods_id")
    val orderGoodsId: String?,
    @SerializedName("goods_commonid")
    val orderGoodsCommonId: String?,
    @SerializedName("refund_id")
    val afterSaleId: String?,
    @SerializedName("rec_id")
    val subOrderId: String?,
    @SerializedName("goods_name")
    val orderGoodsName: String?,
    @SerializedName("goods_spec")
    val orderGoodsSpecInfo: String?,
    @SerializedName("goods_num")
    val orderGoodsNum: Int,
    @SerializedName("goods_price")
    val orderGoodsPrice: String?,
    @SerializedName("goods_image")
    val orderGoodsImageUrl: String?,
    @SerializedName("seat_id")
    val orderGoodsSeatId: String?,

    //是否显示评价按钮
    @SerializedName("show_evaluate_btn")
    val needShowCommentBtn: Boolean?,
    //是否显示物流单号录入入口
    @SerializedName("show_input_shipping_code_btn")
    val needShowInputLogisticsBtn: Boolean?,
    //是否显示 查看退款流向 按钮
    @SerializedName("show_money_route_btn")
    val needShowMoneyTrackBtn: Boolean?,

    @SerializedName("show_goods_refund_btn")
    val needShowRefundBtn: Boolean?, //退款按钮
    @SerializedName("show_goods_return_btn")
    val needShowReturnGoodsBtn: Boolean?,//退货按钮
    //商品售后
    @SerializedName("show_goods_cancel_refund_btn")
    val needShowCancelRefundBtn: Boolean?, //取消退款按钮
    @SerializedName("show_goods_cancel_return_btn")
    val needShowCancelReturnGoodsBtn: Boolean?,//取消退货按钮
    @SerializedName("show_refund_info_btn")
    val needShowLookRefundDetailBtn: Boolean?,//查看退款详情按钮
    @SerializedName("show_return_info_btn")
    val needShowLookReturnGoodsDetailBtn: Boolean?,//查看退货详情按钮
    @SerializedName("is_self_mention")
    val isSelfMention: Boolean?,//是否为自提商品
)
