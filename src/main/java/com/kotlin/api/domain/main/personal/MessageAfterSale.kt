package com.kotlin.api.domain.main.personal

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 售后消息
 */
@Keep
data class MessageAfterSale(
    @SerializedName("id")
    val id: String?,
    @SerializedName("msg_type")
    val msgType: String?,   // 消息类型
    @SerializedName("msg_value")
    val msgValue: String?,   // 消息内容
    @SerializedName("msg_title")
    val msgTitle: String?      // 消息标题
) {
}
