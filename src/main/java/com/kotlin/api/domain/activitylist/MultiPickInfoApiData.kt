/*
 * Gson target for an activity's time window, description and PickRule list.
 */
package com.kotlin.api.domain.activitylist

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Missing start_time or end_time parse as 0, not null.
 */
@Keep
data class MultiPickInfoApiData(
    @SerializedName("start_time")
    val activityStartTime: Long,
    @SerializedName("end_time")
    val activityEndTime: Long,
    @SerializedName("pick_desc")
    val activityDesc: String?,
    @SerializedName("pick_rule")
    val pickRuleList: List<PickRule>?
)
