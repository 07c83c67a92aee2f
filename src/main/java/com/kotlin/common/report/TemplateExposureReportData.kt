package com.kotlin.common.report

import androidx.annotation.Keep

/**
 * @param targetId                     曝光活动位 id
 * @param dataMap                      额外参数
 */

@Keep
data class TemplateExposureReportData(
    val eventId: String,
    val targetId: String,
    val targetName: String,
    val targetType: String,
    val dataMap: Map<String, String>,
    var isUseCommonDataMap: Boolean = true,
)
