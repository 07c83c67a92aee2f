/*
 * Holds one goods entry, keeping prices, ids and voucher value as strings and sale count as an
 * int, and appears as view type 1000060 in multi-type lists.
 */
package com.kotlin.common.providers.entity

import androidx.annotation.Keep
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * Kept whole through code shrinking, so its members stay as declared.
 */
@Keep
data class FullVoucherGoodsEntity(
    val storeId: String,
    val gcId: String,
    val goodsId: String,
    val goodsCommonId: String,
    val goodsName: String,
    val goodsPromotionPrice: String,
    val goodsMarketPrice: String,
    val goodsPrice: String,
    val goodsImage: String,
    val goodsSaleCount: Int,
    val seatId: String,
    val cartSeatId: String,
    val voucherNow: String
) : MultiItemEntity {
    // View type used by the multi-type list adapter
    override fun getItemType(): Int = 1000060
}
