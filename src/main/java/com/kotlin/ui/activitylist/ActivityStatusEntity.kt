package com.kotlin.ui.activitylist

import android.text.Spanned

/**
 * 活动状态信息类
 * activityStatus :活动状态,取值见 ActivityStatusCode
 * startTime :开启时间
 * endTime : 结束时间
 * activityDesc: 活动说明
 * activityRule:活动规则
 * activityRuleDetail:活动规则详情
 * */
data class ActivityStatusEntity(val startTime: Long,
                                val endTime: Long,
                                val activityDesc: String,
                                val activityRule: Spanned,
                                val activityStatus: Int = ActivityStatusCode.STATUS_ONGOING,
                                val activityRuleDetail: String? = "")
