package com.kotlin.common.entity

/**
 * 未读消息数：客服（七鱼）未读数与业务消息（通知、订单、售后、订阅）未读数，首页和分类页的消息角标用
 */
data class UnreadMessageEntity(
    val serviceUnreadMessageCount: Int,
    val businessUnreadMessageCount: Int
)
