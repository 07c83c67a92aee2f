/*
 * Maps a one-click login response, binding each property to its JSON key through SerializedName.
 */
package com.kotlin.api.domain.login

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * Unlike LoginMessage, every field here is non-null and has no default value.
 */
@Keep
data class OneClickLoginData(
    @SerializedName("if_show_bind_wx")
    val ifShowBindWX: Int,
    @SerializedName("key")
    val key: String,
    @SerializedName("user_avatar")
    val userAvatar: String,
    @SerializedName("userid")
    val userId: String,
    @SerializedName("username")
    val userName: String
)
