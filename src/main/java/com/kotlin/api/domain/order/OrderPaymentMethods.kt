/*
 * Gson model pairing a payment type string with optional PaymentExtend details.
 */
package com.kotlin.api.domain.order

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class OrderPaymentMethods(
    @SerializedName("type") val type: String?,
    @SerializedName("extend") val extend: PaymentExtend?
)
