/*
 * Lists six marketing activity kinds as plain constants, with no properties or behavior.
 */
package com.kotlin.ui.activitylist.common

/**
 * 营销-活动分类
 */
enum class ActivityType(){
    /**
     * 满减价格
     */
    ACTIVITY_FULL_REDUCTION,

    ACTIVITY_FULL_PIECES,

    ACTIVITY_FULL_GIFT,

    ACTIVITY_MULTI_PICK,

    ACTIVITY_REDEMPTION,

    ACTIVITY_FULL_COUPON
}
