/*
 * Bundles a nullable result with a login message, sex and birthday; all but result can be
 * reassigned.
 */
package com.kotlin.api.domain.login

import androidx.annotation.Keep

@Keep
data class OneClickBindData(
    val result: Int?,
    var loginMessage: LoginMessage?,
    var sex: String?,
    var birthday: String?
)
