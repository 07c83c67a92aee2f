/*
 * Combines member info read from the member_info key with a login message and the isNeedBindWX
 * flag.
 */
package com.kotlin.api.domain.login

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * loginMessage and isNeedBindWX are var, so callers can set them after parsing.
 */
@Keep
data class MemberData (
        @SerializedName("member_info") val memberInfo: MemberInfo?,
        var loginMessage: LoginMessage?,
        var isNeedBindWX: Boolean
)
