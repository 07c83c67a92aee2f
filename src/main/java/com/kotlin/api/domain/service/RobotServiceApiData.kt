package com.kotlin.api.domain.service

import com.google.gson.annotations.SerializedName

data class RobotServiceApiData(
    @SerializedName("status")
    val status: String?,
    @SerializedName("url")
    val url: String?,
    @SerializedName("message_num")
    val robotServiceUnreadCount: Int
)
