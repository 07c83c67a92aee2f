/*
 * Logs the start or end of a cart exposure and forwards it to BigDataReporter under the fixed page
 * id cart_page, with start passed on as plain.
 */
package com.kotlin.ui.main.shoppingcart

import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.utils.AppLog
import com.veldadex.mobimarketsim.report.BigDataReporter

internal object ShoppingCartExposureReporter {

    fun reportExposure(bindExposureData: TemplateExposureReportData, position: Int, start: Boolean) {
        AppLog.info("cart", "$bindExposureData ${if (start) "开始曝光" else "结束曝光"}")
        BigDataReporter.reportTemplateExposure(
            plain = start,
            pageId = "cart_page",
            templateExposureReportData = bindExposureData,
        )
    }
}
