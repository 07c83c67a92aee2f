/*
 * Holds one logistics tracking entry that Gson reads from the "context" and "deliver_state_text"
 * JSON keys.
 */
package com.kotlin.api.domain.logistics

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class LogisticsLocationInfo(
    @SerializedName("context")
    val currentLocation: String?,
    @SerializedName("deliver_state_text")
    val logisticsState: String?
)
