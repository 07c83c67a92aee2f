/*
 * Gson reads a home dialog's data from JSON: an image, activity and welfare ids, a jump url, a
 * rule and a seat id.
 */
package com.kotlin.api.domain.main.home

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class HomeLaChineDialogApiData(
    @SerializedName("img")
    val ImageUrl: String?,
    @SerializedName("activity_id")
    val activityId: String?,
    @SerializedName("url")
    val jumpUrl: String?,
    @SerializedName("welfare_id")
    val welfareId: String?,
    @SerializedName("rule")
    val rule: String?,
    @SerializedName("seat_id")
    val seatId: String?
)
