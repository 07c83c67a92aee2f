/*
 * Holds one browsed goods record for a multi-type list. The val fields are fixed once built, while
 * isInEdit, checked and seatId are vars that can change on the same object.
 */
package com.kotlin.common.providers.entity

import androidx.annotation.Keep
import com.chad.library.adapter.base.entity.MultiItemEntity

@Keep
data class BrowseGoodsItemEntity(
    val browseGoodsId: String,
    val browseGoodsCommonId: String,
    val browseGoodsName: String,
    val browseGoodsPrice: String,
    val browseGoodsInActivityId: String,
    val browseGoodsImageUrl: String,
    val browseGoodsState: String,
    val canAddShoppingCart: Boolean,
    val canNotAddShoppingCartReason: String,
    val dateId: String,
    val browseTimeMillisecond: Long,

    var isInEdit: Boolean, //true 编辑状态
    var checked: Boolean, //是否选中
    var seatId: String
) : MultiItemEntity {
    /**
     * Returns the constant type code 1000052, so a multi-item adapter can choose this row's
     * layout.
     */
    override fun getItemType(): Int = 1000052
}
