/*
 * Holds a nullable status and an image string that Gson reads from the top_image key.
 */
package com.kotlin.api.domain.login

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class LoginTopData(val status: Int?, @SerializedName("top_image") val topImage: String?)
