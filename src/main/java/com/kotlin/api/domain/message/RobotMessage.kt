/*
 * Holds a robot message summary: its content, count, id, send time and robot link. Each field is
 * nullable, so absent keys parse as null.
 */
package com.kotlin.api.domain.message

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class RobotMessage(
    @SerializedName("msg_content")
    val messageContent: String?,
    @SerializedName("num")
    val num: Int?,
    @SerializedName("id")
    val id: String?,
    @SerializedName("send_time")
    val sendTime: String?,
    @SerializedName("robot_url")
    val robotUrl: String?
)
