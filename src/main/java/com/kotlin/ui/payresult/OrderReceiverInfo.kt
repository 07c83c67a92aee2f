/*
 * Holds the receiver's name, phone and address and the order price, all as non-null strings,
 * parcelled inside OrderPaySuccessAddToIntentData.
 */
package com.kotlin.ui.payresult

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class OrderReceiverInfo(val orderReceiverName: String,
                             val orderReceiverPhone: String,
                             val orderReceiverAddress: String,
                             val orderPrice: String) : Parcelable
