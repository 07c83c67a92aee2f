/*
 * Holds one ordered goods line, with its after-sale flags and shared order info, as a row for a
 * multi-type list adapter; @Keep stops code shrinking from removing or renaming it.
 */
package com.kotlin.common.providers.entity

import androidx.annotation.Keep
import com.chad.library.adapter.base.entity.MultiItemEntity

@Keep
data class OrderGoodsItemEntity(
        val goodsName: String,
        val afterSaleId: String,
        val subOrderId: String,
        val goodsImageUrl: String,
        val goodsSpecInfo: String,
        val goodsPrice: String,
        val goodsNum: Int,
        val afterSaleState: Int,
        val goodsState: Int,
        val checkAfterSaleDetailState:Int,
        val needDisplayInputLogisticsNumberButton: Boolean,
        val needDisplayCheckAfterSaleDetailText: Boolean,
        val afterSaleType: String,
        val orderGoodsTips: String,
        val orderCommonInfo: OrderCommonInfoItemEntity
) : MultiItemEntity {
        /**
         * Every instance returns this fixed code, so it must differ from other row types in the
         * same list, such as 1000017.
         */
        override fun getItemType(): Int = 1000002
}
