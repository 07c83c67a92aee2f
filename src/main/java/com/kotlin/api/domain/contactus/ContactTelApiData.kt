package com.kotlin.api.domain.contactus

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 客户电话
 *
 */
@Keep
data class ContactTelApiData(
    @SerializedName("title")
    val title: String?,
    @SerializedName("type")
    val type: String?,
    @SerializedName("tel")
    val tel: String?,
    @SerializedName("time")
    val time: String?
)
