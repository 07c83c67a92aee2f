/*
 * Holds one ordered item's display data and per-button visibility flags as a row for a multi-type
 * list adapter, which reads the fixed item type to pick the row's layout; one helper reports
 * whether any operation button in a chosen set is visible.
 */
package com.kotlin.ui.order.orderdetail.bean

import android.text.Spanned
import androidx.annotation.Keep
import com.chad.library.adapter.base.entity.MultiItemEntity

@Keep
data class OrderGoodsItemEntity(
    //商品状态描述
    val orderGoodsStateDesc: Spanned?,
    //订单商品ID
    val orderGoodsId: String,
    //商品编号
    val orderGoodsCommonId: String,
    //维权ID
    val afterSaleId: String?,
    //子订单ID
    val subOrderId: String,
    //商品名称
    val orderGoodsName: String,
    //商品规格
    val orderGoodsSpecInfo: String,
    //购买数量
    val orderGoodsNum: Int,
    //价格
    val orderGoodsPrice: String,
    //商品图片
    val orderGoodsImageUrl: String,
    //坐席ID
    val seatId: String,
    //是否展示评论按钮
    val needShowCommentBtn: Boolean,
    //是否显示填写物流信息按钮
    val needShowInputLogisticsBtn: Boolean,
    //是否显示退款订单额详情按钮
    val needShowMoneyTrackBtn: Boolean,
    //是否显示'申请退款'按钮
    val needShowRefundBtn: Boolean,
    //是否显示'申请退货退款'按钮
    val needShowReturnGoodsBtn: Boolean,
    //是否显示'撤销退款'按钮
    val needShowCancelRefundBtn: Boolean,
    //是否显示'撤销退货'按钮
    val needShowCancelReturnGoodsBtn: Boolean,
    //是否显示退款详情按钮
    val needShowLookRefundDetailBtn: Boolean,
    //是否显示退货详情按钮
    val needShowLookReturnGoodsDetailBtn: Boolean,
    //是否是自提商品
    val isSelfMention: Boolean
) : MultiItemEntity {

    /**
     * True when any of the first seven button flags is set; the two detail-view flags and
     * isSelfMention are not checked, so an item showing only a refund or return detail button
     * returns false.
     */
    fun hadCanOperateBtnShow(): Boolean{
        return needShowCommentBtn ||
        needShowInputLogisticsBtn ||
        needShowMoneyTrackBtn ||
        needShowRefundBtn ||
        needShowReturnGoodsBtn ||
        needShowCancelRefundBtn ||
        needShowCancelReturnGoodsBtn
    }

    /**
     * Every instance returns this same constant, so the adapter uses one layout registered under
     * this value for all of these rows.
     */
    override fun getItemType() = 1000088
}
