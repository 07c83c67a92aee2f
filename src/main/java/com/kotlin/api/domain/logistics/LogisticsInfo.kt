package com.kotlin.api.domain.logistics

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * Describe:物流信息
 */
@Keep
data class LogisticsInfo(
    @SerializedName("time") val infoTime: String?,
    @SerializedName("context") val infoContent: String?,
    @SerializedName("phone") val phoneList: List<String>?
)
