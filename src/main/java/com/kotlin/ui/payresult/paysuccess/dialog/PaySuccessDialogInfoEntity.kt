/*
 * Bundles the voucher, self-mention and pre-sale deposit payloads into one Parcelable value so all
 * three can travel together through a Bundle.
 */
package com.kotlin.ui.payresult.paysuccess.dialog

import android.os.Parcelable

import androidx.annotation.Keep

import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class PaySuccessDialogInfoEntity(
        val paySuccessVoucherDialogInfoEntity: PaySuccessVoucherDialogInfoEntity,
        val paySuccessSelfMentionDialogInfoEntity: PaySuccessSelfMentionDialogInfoEntity,
        val paySuccessPreSaleEntity: PaySuccessPreSaleEntity
):Parcelable
