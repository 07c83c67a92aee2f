/*
 * Holds a phone-check response: a string code and an integer result.
 */
package com.kotlin.api.domain.login

import androidx.annotation.Keep

@Keep
data class CheckPhoneData(val code: String, val result: Int)
