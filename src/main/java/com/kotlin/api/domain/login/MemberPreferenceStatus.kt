/*
 * Holds one string status, which Gson reads from a JSON key named after the property.
 */
package com.kotlin.api.domain.login

import androidx.annotation.Keep

@Keep
data class MemberPreferenceStatus(val status: String)
