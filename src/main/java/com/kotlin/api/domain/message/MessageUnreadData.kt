/*
 * Groups the latest notice, order, after-sale and robot messages for an unread summary, and each
 * of these may be null.
 */
package com.kotlin.api.domain.message

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * tradeMessageNum comes from the key subscribe_num. As a plain Int, it stays 0 when Gson finds no
 * such key.
 */
@Keep
data class MessageUnreadData(
    @SerializedName("message_notice")
    val noticeMessage: CommonMessage?,
    @SerializedName("message_order")
    val orderMessage: CommonMessage?,
    @SerializedName("message_after_sale")
    val afterSaleMessage: CommonMessage?,
    @SerializedName("subscribe_num")
    val tradeMessageNum: Int,
    @SerializedName("robot_message")
    val robotMessage: RobotMessage?
)
