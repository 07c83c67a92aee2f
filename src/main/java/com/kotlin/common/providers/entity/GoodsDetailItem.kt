/*
 * Goods row for a multi-type adapter whose quantity and sortIndex stay mutable after construction.
 */
package com.kotlin.common.providers.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

class GoodsDetailItem(
    val goodsId: String,
    val goodsCommonId: String,
    val goodsName: String,
    val goodsNameHan: String,
    val goodsImage: String,
    val goodsPrice: String,
    val goodsSeatId: String,
    var quantity: Int,
    var sortIndex: Int,
    val tagImageUrl: String,
    val minBuyNum: Int,
    val maxBuyNum: Int,
    val status: Int
) : MultiItemEntity {
    /**
     * Constant view type; the adapter matches it to choose this row's layout.
     */
    override fun getItemType(): Int {
        return 1000097
    }
}
