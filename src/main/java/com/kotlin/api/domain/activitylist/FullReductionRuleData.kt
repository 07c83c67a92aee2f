/*
 * Holds one reduction activity parsed by Gson, renaming id and status to activityId and
 * activityStatus.
 */
package com.kotlin.api.domain.activitylist

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Every field is declared non-nullable, and the price and limit arrive as strings, not numbers.
 */
@Keep
data class FullReductionRuleData(
    @SerializedName("activity_limit")
    val activityLimit: String,
    @SerializedName("activity_price")
    val activityPrice: String,
    @SerializedName("end_time")
    val endTime: Long,
    @SerializedName("id")
    val activityId: String,
    @SerializedName("start_time")
    val startTime: Long,
    @SerializedName("activity_desc")
    val activityDesc: String,
    @SerializedName("status")
    val activityStatus: Int
)
