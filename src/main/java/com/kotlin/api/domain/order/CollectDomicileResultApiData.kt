/*
 * Gson result model carrying taskId and orderId strings from camelCase JSON keys; both may be
 * null.
 */
package com.kotlin.api.domain.order

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class CollectDomicileResultApiData(
    @SerializedName("taskId")
    val taskId: String?,
    @SerializedName("orderId")
    val orderId: String?
)
