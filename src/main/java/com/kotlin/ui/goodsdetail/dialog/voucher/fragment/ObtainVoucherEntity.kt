/*
 * Immutable holder for one voucher's display and claim data: its id, title, usage limit text,
 * validity, price cut, use rule and jump target. Only the jump target value may be null.
 */
package com.kotlin.ui.goodsdetail.dialog.voucher.fragment

data class ObtainVoucherEntity(val voucherId: String,
                               val voucherTitle: String,
                               val voucherUseLimitDesc: String,
                               val voucherTimeliness: String,
                               val voucherCutDownPrice: String,
                               val voucherUseRule: String,
                               val voucherJumpTargetType: String,
                               val voucherJumpTargetValue: String?)
