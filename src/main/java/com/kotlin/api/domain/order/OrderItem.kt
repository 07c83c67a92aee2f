/*
 * Gson model for one order in a list, carrying store, price, logistics and goods data, plus server
 * flags that decide which action buttons to show. Equality and hashing use only orderId, so two
 * items with the same id but different state or buttons count as equal, for example in sets or
 * list diffs.
 */
package com.kotlin.api.domain.order

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Flags are nullable Boolean, so callers must handle null as well as true and false.
 */
@Keep
data class OrderItem(

    // 订单Id
    @SerializedName("order_id")
    val orderId: String,
    // 订单状态
    @SerializedName("order_state")
    val orderState: String?,
    // 门店Id
    @SerializedName("store_id")
    val storeId: String,
    // 门店名称
    @SerializedName("store_name")
    val storeName: String,
    // 订单实付款
    @SerializedName("order_amount")
    val totalPrice: String,
    // 是否显示取消订单按钮
    @SerializedName("if_cancel")
    val needShowCancelBtn: Boolean?,
    // 是否显示签收按钮
    @SerializedName("if_receive")
    val needShowSignBtn: Boolean?,
    //订单是否锁定
    @SerializedName("if_lock")
    val orderLocked: Boolean?,
    // 是否显示评价按钮
    @SerializedName("if_evaluation")
    val needShowCommentBtn: Boolean?,
    // 物流单号
    @SerializedName("shipping_code")
    val logisticsNumber: String?,
    // 包裹数量编号
    @SerializedName("package_num")
    val packageNum: Int,
    // 是否显示删除按钮
    @SerializedName("if_delete")
    val needShowDeleteBtn: Boolean?,
    // 是否显示物流提醒按钮
    @SerializedName("if_reminder")
    val needShowLogisticsRushBtn: Boolean?,
    // 是否显示催发货按钮
    @SerializedName("display_urge")
    val needShowDeliverRushBtn: Boolean?,
    // 物流状态
    @SerializedName("logistics_state")
    val logisticsState: String?,
    // 物流时间
    @SerializedName("logistics_time")
    val logisticsTime: String?,
    //物流内容
    @SerializedName("view_info")
    val logisticsContent: String?,
    //订单商品标签提示
    @SerializedName("time_intro")
    val orderGoodsTips: String?,
    // 商品列表
    @SerializedName("goods_list")
    val orderGoodsList: List<OrderGoodsItem>?
) {
    // 仅按订单Id判断相等
    override fun equals(other: Any?): Boolean {
        // as? yields null for anything that is not an OrderItem, so the check becomes null ==
        // orderId, which is false while orderId is non-null.
        val orderItem = other as? OrderItem
        return orderItem?.orderId == orderId
    }

    // 与 equals 保持一致，仅按订单Id计算
    override fun hashCode(): Int = orderId.hashCode()
}
