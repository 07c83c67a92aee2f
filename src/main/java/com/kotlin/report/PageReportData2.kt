/*
 * Immutable page report with id, name, type and a string map, printed under the PageReportData
 * label.
 */
package com.kotlin.report

data class PageReportData2(
    val pageId: String,
    val pageName: String,
    val pageType: String,
    val dataMap: Map<String, String>,
) {
    override fun toString(): String =
        "PageReportData(pageId=$pageId, pageName=$pageName, pageType=$pageType, dataMap=$dataMap)"
}
