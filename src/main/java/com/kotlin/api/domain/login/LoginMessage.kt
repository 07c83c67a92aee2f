/*
 * Holds login session fields as a Parcelable value, so it can be passed between Android components
 * through a Bundle or Intent.
 */
package com.kotlin.api.domain.login

import android.os.Parcelable

import androidx.annotation.Keep

import kotlinx.android.parcel.Parcelize

/**
 * Every field is nullable and defaults to an empty string when the constructor omits it.
 */
@Keep
@Parcelize
data class LoginMessage (
        val key:String? = "",
        val userAvatar:String? = "",
        val userId:String ? = "",
        val userName:String ? = "",
        val userType:String ? = ""): Parcelable {
}
