/*
 * Holds one platform voucher's display text and jump target as a row for a multi-type list
 * adapter, with @Keep guarding it against shrinking.
 */
package com.kotlin.common.providers.entity

import androidx.annotation.Keep
import com.chad.library.adapter.base.entity.MultiItemEntity

@Keep
data class PlatformVoucherItemEntity(
    val voucherId: String,
    val voucherCode: String,
    val voucherTitle: String,
    val voucherUseLimitDesc: String,
    val voucherTimeliness: String,
    val voucherCutDownPrice: String,
    val voucherUseRule: String,
    val voucherJumpTargetType: String,
    val voucherJumpTargetValue: String?
    ) : MultiItemEntity {
    /**
     * Every voucher returns this fixed row type code.
     */
    override fun getItemType(): Int = 1000017
}
