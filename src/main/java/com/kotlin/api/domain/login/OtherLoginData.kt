/*
 * Gson maps a login response into this class, filling each field from the JSON key in its
 * SerializedName, such as nickName from nickname.
 */
package com.kotlin.api.domain.login

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class OtherLoginData(@SerializedName("key") val key: String,
                          @SerializedName("nickname") val nickName: String,
                          @SerializedName("userid") val userId: String,
                          @SerializedName("username") val userName: String)
