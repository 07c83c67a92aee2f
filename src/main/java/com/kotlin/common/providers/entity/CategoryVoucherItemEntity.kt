/*
 * Describes one voucher row in a multi-type adapter list, carrying its display texts, jump target
 * and goods; only the jump value may be null.
 */
package com.kotlin.common.providers.entity

import androidx.annotation.Keep

import com.kotlin.api.domain.myvoucher.VoucherGoods

import com.chad.library.adapter.base.entity.MultiItemEntity

@Keep
data class CategoryVoucherItemEntity(
    val voucherId: String,
    val voucherCode: String,
    val voucherTitle: String,
    val voucherUseLimitDesc: String,
    val voucherTimeliness: String,
    val voucherCutDownPrice: String,
    val voucherUseRule: String,
    val voucherJumpTargetType: String,
    val voucherJumpTargetValue: String?,
    val voucherGoods: List<VoucherGoods>,
) : MultiItemEntity {
    override fun getItemType(): Int {
        // The adapter picks a layout by this code, so it must stay distinct from other entities'
        // codes such as 1000013.
        return 1000018
    }
}
