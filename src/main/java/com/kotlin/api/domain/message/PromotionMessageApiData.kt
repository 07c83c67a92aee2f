package com.kotlin.api.domain.message

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 营销消息实体
 */
@Keep
data class PromotionMessageApiData(
    @SerializedName("message_img")
    val messageIconUrl: String?,
    @SerializedName("message_title")
    val messageTitle: String?,
    @SerializedName("message_content")
    val messageContent: String?,
    @SerializedName("message_time")
    val messageDateString: String?,// 消息时间
    @SerializedName("message_type")
    val messageType: Int,// 营销消息类型
    @SerializedName("message_promotion_type")
    val messagePromotionType: Int, // 营销子活动类型
    @SerializedName("activity_status")
    val activityUnderway: Boolean, // 活动是否为进行中
    @SerializedName("jump_type")
    val jumpType: String?, // 跳转类型
    @SerializedName("message_param")
    val jumpValue: String?, // 跳转内容
    @SerializedName("seat_id")
    val seatId: String?
)
