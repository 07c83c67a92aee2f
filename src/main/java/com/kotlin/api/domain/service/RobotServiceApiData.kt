package com.kotlin.api.domain.service

import com.google.gson.annotations.SerializedName

data class RobotServiceApiData(
    @SerializedName("status")
    val robotValid: String?,
    @SerializedName("url")
    val robotServiceUrl: String?,
    @SerializedName("message_num")
    val robotServiceUnreadCount: Int
)
