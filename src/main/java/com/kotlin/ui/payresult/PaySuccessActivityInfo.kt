/*
 * Carries an activity's jump type and optional jump value, an icon image URL and a description;
 * only the jump value may be null.
 */
package com.kotlin.ui.payresult

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class PaySuccessActivityInfo(
    val activityJumpType:String,
    val activityJumpValue: String?,
    val activityIconImageUrl: String,
    val activityDesc: String
) : Parcelable
