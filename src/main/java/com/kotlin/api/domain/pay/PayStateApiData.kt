/*
 * Wraps the single pay_state string Gson reads from JSON, null when absent.
 */
package com.kotlin.api.domain.pay

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class PayStateApiData(
        @SerializedName("pay_state")
        val payState: String?
)
