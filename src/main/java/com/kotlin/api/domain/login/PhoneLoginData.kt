package com.kotlin.api.domain.login

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * Keep holds this class through code shrinking, since Gson builds it by reflection.
 */
@Keep
data class PhoneLoginData(@SerializedName("if_show_bind_wx") val ifShowBindWX: Int,
                          @SerializedName("key") val key: String,
                          @SerializedName("user_avatar") val userAvatar: String,
                          @SerializedName("userid") val userId: String,
                          @SerializedName("username") val userName: String)
