/*
 * Gson target for one pick rule; a missing pick_number parses as 0.
 */
package com.kotlin.api.domain.activitylist

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class PickRule(
    @SerializedName("pick_amount")
    val limitMoney: String?,
    @SerializedName("pick_number")
    val pickCount: Int
)
