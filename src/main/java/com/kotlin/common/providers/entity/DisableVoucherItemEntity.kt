/*
 * Holds one unusable voucher's display fields as non-null strings, including the price cut and the
 * reason it cannot be used.
 */
package com.kotlin.common.providers.entity

import androidx.annotation.Keep
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * description: 不可用优惠券
 */
@Keep
data class DisableVoucherItemEntity(
	val voucherId: String,
	val voucherCode: String,
	val voucherTitle: String,
	val voucherUseLimitDesc: String,
	val voucherTimeliness: String,
	val voucherCutDownPrice: String,
	val voucherDisableReason: String,
) : MultiItemEntity {
	/**
	 * This distinct code keeps these rows apart from other item types in the adapter.
	 */
	override fun getItemType(): Int {
		return 1000020
	}
}
