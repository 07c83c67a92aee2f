/*
 * Describes one goods entry of an order with its after-sale state, as Gson maps it from the keys
 * named in @SerializedName.
 */
package com.kotlin.api.domain.order

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * Several properties differ from their keys, such as rec_id to subOrderId, refund_id to
 * afterSaleId and order_state to goodsState; only afterSaleId, afterSaleType and logisticsNumber
 * are nullable.
 */
@Keep
data class OrderGoodsItem constructor(
    @SerializedName("goods_id")
    val goodsId: String,
    @SerializedName("rec_id")
    val subOrderId: String,
    @SerializedName("goods_name")
    val goodsName: String,
    @SerializedName("refund_id")
    val afterSaleId: String?,
    @SerializedName("order_state") // 货态问题
    val goodsState: Int,
    @SerializedName("service_state")
    val afterSaleState: Int,
    @SerializedName("service_type")
    val afterSaleType: String?,
    @SerializedName("goods_num") // 商品数量
    val goodsCount: Int,
    @SerializedName("goods_price") // 商品价格
    val goodsPrice: String,
    @SerializedName("goods_spec") // 商品规格
    val goodsSpec: String,
    @SerializedName("goods_image") // 商品指示图片
    val goodsImageUrl: String,
    @SerializedName("shipping_code") // 售后物流单号
    val logisticsNumber: String?,
    @SerializedName("show_service_detail")
    val checkAfterSaleDetailState: Int,
    @SerializedName("show_return_express") // 填写物流
    val needDisplayInputLogisticsNumberButton: Boolean,
    @SerializedName("show_money_track") // 退款去向
    val needDisplayMoneyGotoWhereButton: Boolean
)
