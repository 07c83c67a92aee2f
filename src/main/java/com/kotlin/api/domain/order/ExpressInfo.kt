/*
 * Holds delivery scheduling text parsed by Gson: day labels, a name, a time description and time
 * slot strings, each of which may be null.
 */
package com.kotlin.api.domain.order

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ExpressInfo(
    @SerializedName("day_type")
    val dayList: List<String>?,
    @SerializedName("name_desc")
    val nameDesc: String?,
    @SerializedName("time_desc")
    val timeDesc: String?,
    @SerializedName("time_interval")
    val timeInterval: List<String>?
)
