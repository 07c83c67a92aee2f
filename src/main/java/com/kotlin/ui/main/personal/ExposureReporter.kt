/*
 * Handles exposure events for personal-center templates. It logs the data with a start or end
 * marker, then reports the exposure to BigDataReporter under the user_center page.
 */
package com.kotlin.ui.main.personal

import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.utils.AppLog
import com.veldadex.mobimarketsim.report.BigDataReporter

/**
 * 个人中心模板曝光：打印日志并上报开始/结束曝光
 */
internal object ExposureReporter : (TemplateExposureReportData, Int, Boolean) -> Unit {

    override fun invoke(
        bindExposureData: TemplateExposureReportData,
        position: Int,
        isBegin: Boolean
    ) {
        AppLog.info(
            "personal_",
            bindExposureData.toString() + if (isBegin) " 开始曝光" else " 结束曝光"
        )
        BigDataReporter.reportTemplateExposure(isBegin, "user_center", bindExposureData)
    }
}
