/*
 * Bundles the order id, the receiver details and an optional activity block so they can travel
 * together through an Intent as one Parcelable.
 */
package com.kotlin.ui.payresult

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class OrderPaySuccessAddToIntentData(val orderId: String,
                                          val orderReceiverInfo: OrderReceiverInfo,
                                          val paySuccessActivityInfo: PaySuccessActivityInfo?) : Parcelable
