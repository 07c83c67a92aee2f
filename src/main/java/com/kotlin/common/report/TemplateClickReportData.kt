package com.kotlin.common.report

import androidx.annotation.Keep

/**
 * @param targetId                     点击活动位 id
 * @param dataMap                      额外参数
 */

@Keep
data class TemplateClickReportData(
    val eventId: String,
    val eventType: String,
    val targetId: String,
    val targetName: String,
    val targetType: String,
    val dataMap: Map<String, String>
)
