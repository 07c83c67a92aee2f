/*
 * Carries one goods entry's identifiers, display text, sale count and redemption flags as a
 * multi-type list row; its price is nullable styled text.
 */
package com.kotlin.template.entity

import android.text.Spanned
import com.chad.library.adapter.base.entity.MultiItemEntity

data class TemplateRedemptionEntity(
    val goodsId: String,
    val goodsCommonId: String,
    val seatId: String,
    val goodsImageUrl: String,
    val goodsName: String,
    val goodsSaleNumber: Int,
    val goodsPrice: Spanned?,
    val goodsMarketPrice: String,
    val goodsTag: String,
    val canRedemption: Boolean,
    val allCanRedemption: Boolean
) : MultiItemEntity {
    /**
     * A constant code gives all such rows one view type.
     */
    override fun getItemType(): Int {
        return 8000016
    }
}
