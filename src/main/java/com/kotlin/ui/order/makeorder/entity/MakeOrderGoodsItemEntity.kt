/*
 * Holds one paid item's display data for a make-order row: price as text, quantity with its lower
 * and upper limits, and self-pickup details.
 */
package com.kotlin.ui.order.makeorder.entity

import androidx.annotation.Keep
import com.chad.library.adapter.base.entity.MultiItemEntity

@Keep
data class MakeOrderGoodsItemEntity(
    val goodsId: String,
    val goodsName: String,
    val goodsImageUrl: String,
    val goodsSpecInfo: String,
    val goodsPrice: String,
    val goodsNum: Int,
    val lowerLimit: Int,
    val upperLimit: Int,
    val isShowSelfMention: Boolean,
    val selfSeatId: String,
    val areaId: String,
    val selfMentionAddress: String,
    val goodsCommonId: String
) : MultiItemEntity {
    // View type of a goods row in the make-order list
    override fun getItemType(): Int {
        // This differs from the gift row's 1000057, so a multi-type adapter keyed on getItemType
        // can tell paid rows from gift rows.
        return 1000056
    }
}
