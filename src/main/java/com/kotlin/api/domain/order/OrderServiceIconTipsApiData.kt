/*
 * Gson model holding a message and the SendToServiceOrder list read from the order key.
 */
package com.kotlin.api.domain.order

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class OrderServiceIconTipsApiData(
    @SerializedName("msg") val tips: String?,
    @SerializedName("order") val sendToServiceOrderList: List<SendToServiceOrder>?
)
