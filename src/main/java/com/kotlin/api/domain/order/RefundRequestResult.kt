/*
 * Holds the after-sale id read from the refund_id key.
 */
package com.kotlin.api.domain.order

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * A plain class, so instances compare by identity.
 */
@Keep
class RefundRequestResult(
    /**
     * 售后id
     */
    @SerializedName("refund_id")
    val refundId: String?
)
