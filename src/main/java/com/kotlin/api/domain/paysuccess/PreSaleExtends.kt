/*
 * Holds the pre-sale details nested under the "extends" key of the pay-success dialog response.
 */
package com.kotlin.api.domain.paysuccess

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * All three values, the start time included, stay raw strings and may be null.
 */
@Keep
data class PreSaleExtends(
        @SerializedName(value = "arrears_start_time") val arrearsStartTime: String?,
        @SerializedName(value = "time_intro") val timeIntro: String?,
        @SerializedName(value = "tips") val tips: String?
)
