package com.kotlin.ui.order.orderdetail.bean

import androidx.annotation.Keep
import com.kotlin.common.pay.info.FriendPayInfo
import com.kotlin.ui.order.makeorder.bean.PayDetailInfo

/**
 * 订单详情
 */
@Keep
data class OrderInfoBean(
        val orderDetailInfo:OrderDetailInfo, // 订单基本信息
        val receiverInfo:ReceiverAddressInfo,
        val logisticsInfo:LogisticsInfo?,
        val storeInfo:StoreInfo?, // 店铺信息
        val orderGoodsList:List<OrderGoodsItemEntity>, // 商品列表
        val giftGoodsList:List<GiftGoodsItemEntity>?, // 赠品列表
        val payDetailInfo:PayDetailInfo,
        val friendPayInfo:FriendPayInfo?, // 代付信息
        val orderPaySuccessTips:PaySuccessTips?,
        val selfMentionAddress:String? // 自提信息
)
