/*
 * Pairs a goods id with the price cut its voucher gives.
 */
package com.kotlin.common.dialog.spec.entity

import androidx.annotation.Keep

@Keep
data class GoodsSpecVoucherData(
        val goodsId: String,
        val voucherCutDownPrice: Double
)
