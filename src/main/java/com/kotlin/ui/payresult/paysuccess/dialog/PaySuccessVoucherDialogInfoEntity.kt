/*
 * Parcelable payload for the voucher dialog: a title, hidden when empty, plus the vouchers shown
 * in the list.
 */
package com.kotlin.ui.payresult.paysuccess.dialog

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class PaySuccessVoucherDialogInfoEntity(
    val voucherDialogTitle: String,
    val voucherList: List<PaySuccessVoucherEntity>
): Parcelable
