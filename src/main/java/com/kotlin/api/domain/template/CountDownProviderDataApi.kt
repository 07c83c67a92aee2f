/*
 * Carries countdown settings that Gson parses from JSON. The start, remaining and end times are
 * Long values, and any missing key stays null.
 */
package com.kotlin.api.domain.template

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class CountDownProviderDataApi(
    @SerializedName("title")
    val title: String?,
    @SerializedName("show_countdown")
    val showCountdown:Boolean?,
    @SerializedName("start_date")
    val startDate: Long?,
    @SerializedName("remaining_time")
    val remainingTime: Long?,
    @SerializedName("end_date")
    val endDate: Long?
)
