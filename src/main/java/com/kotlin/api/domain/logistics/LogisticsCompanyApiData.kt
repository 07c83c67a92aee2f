/*
 * Wraps the express_id value from a JSON response as a nullable companyId.
 */
package com.kotlin.api.domain.logistics

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class LogisticsCompanyApiData(@SerializedName("express_id") val companyId: String?) {
}
