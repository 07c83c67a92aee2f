/*
 * Carries an integer result plus an optional flag and reason about SMS sending, read by Gson from
 * snake_case JSON keys.
 */
package com.kotlin.api.domain.login

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class DefaultResult(
    val result: Int,
    @SerializedName("not_send_sms")
    val cantSendSms: Boolean?,
    @SerializedName("word_tips")
    val cantSendReason: String?
)
