/*
 * Holds one share entry that Gson builds from JSON by matching each @SerializedName key. Every
 * property is a nullable String, so a missing key leaves null.
 */
package com.kotlin.api.domain.main.personal

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class PersonalShareData(
    @SerializedName("share_id")
    val shareId: String?,
    @SerializedName("share_name")
    val shareName: String?,
    @SerializedName("share_content")
    val shareContent: String?,
    @SerializedName("share_online")
    val shareOnline: String?,
    @SerializedName("share_img")
    val shareImage: String?,
    @SerializedName("share_url")
    val shareUrl: String?,
    @SerializedName("update_time")
    val shareUpDataTime: String?
)
