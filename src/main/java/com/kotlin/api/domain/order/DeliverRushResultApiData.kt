/*
 * Holds the rush-purchase result that Gson reads from the JSON field "result"; it stays null if
 * that field is missing.
 */
package com.kotlin.api.domain.order

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DeliverRushResultApiData(
    //抢购结果
    @SerializedName("result")
    val rushResult: String?
)
