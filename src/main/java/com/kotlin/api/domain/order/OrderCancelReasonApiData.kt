/*
 * One cancellation reason: an id paired with its description, both nullable; as a plain class it
 * has no generated equals or copy.
 */
package com.kotlin.api.domain.order

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class OrderCancelReasonApiData(
    @SerializedName("reason_id")
    val reasonId: String?,
    @SerializedName("reason_desc")
    val reasonDesc: String?
)
