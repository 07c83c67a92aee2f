/*
 * Mutable search report holder with gcId, keyword and an empty-result flag, all nullable with
 * defaults.
 */
package com.kotlin.report

import androidx.annotation.Keep

@Keep
data class CustomizeSearchReportData(
        var gcId: String? = "",
        var keyword: String? = "",
        var searchDataIsEmpty: Boolean? = false
)
