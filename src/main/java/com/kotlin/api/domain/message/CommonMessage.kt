/*
 * Holds one message summary that Gson maps from the keys id, send_time and msg_content.
 */
package com.kotlin.api.domain.message

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class CommonMessage(
    @SerializedName("id")
    val messageId: String,
    @SerializedName("send_time")
    val sendTime: String?,
    @SerializedName("msg_content")
    val messageContent: String?
)
