/*
 * Immutable row model for an after-sale goods entry in a multi-item list adapter. It carries order
 * ids, goods display fields and flags for which action buttons to show.
 */
package com.kotlin.common.providers.entity

import androidx.annotation.Keep
import com.chad.library.adapter.base.entity.MultiItemEntity

@Keep
data class AfterSaleGoodsItemEntity(
        val orderId: String,
        val orderSn: String,
        val subOrderId: String,
        val afterSaleId: String,
        val afterSaleType: Int,// 售后服务类型
        val goodsName: String,
        val goodsImageUrl: String,
        val goodsSpecInfo: String,
        val goodsPrice: String,
        val goodsNum: Int,
        val goodsState: Int,// 商品状态
        val needShowInputLogisticsNum: Boolean,// 是否需要填写物流单号
        val needShowCancelRefund: Boolean,// 是否需要撤销申请
        val needShowCancelReturnGoods: Boolean,// 是否需要撤销申请
) : MultiItemEntity {

    /**
     * Fixed type id shared by every instance, which the multi-item adapter uses to match this row
     * to its view.
     */
    override fun getItemType(): Int = 1000001

}
