/*
 * Pairs a waiting order, which Gson parses into HomeWaitPayOrderData, with the popping integer
 * from JSON.
 */
package com.kotlin.api.domain.main.home

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class HomeWaitPayApiData(
    @SerializedName("waiting_order")
    val waitingOrder: HomeWaitPayOrderData?,
    @SerializedName("popping")
    val popping: Int?
)
