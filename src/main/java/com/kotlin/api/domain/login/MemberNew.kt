/*
 * Wraps the member_is_new JSON value, which is kept as a String, not a Boolean.
 */
package com.kotlin.api.domain.login

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class MemberNew(@SerializedName("member_is_new") val memberIsNew: String)
