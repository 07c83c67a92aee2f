/*
 * Gson model holding the send_points value as a nullable string.
 */
package com.kotlin.api.domain.order

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class OrderInfoApiData(
    @SerializedName("send_points") val commentCanGetCoinCount: String?
)
