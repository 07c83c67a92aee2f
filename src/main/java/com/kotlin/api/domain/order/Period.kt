/*
 * Describes one selectable time period, which Gson fills from the keys named on each property.
 */
package com.kotlin.api.domain.order

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Each field is nullable, so a missing key such as seat_id yields null rather than a parse
 * failure.
 */
@Keep
data class Period(
    /**
     * 时段编号
     */
    @SerializedName("num")
    val num: Int?,
    /**
     * 时段
     */
    @SerializedName("desc_top")
    val desc1: String?,
    @SerializedName("desc_bottom")
    val desc2: String?,
    @SerializedName("seat_id")
    val seatId: String?,
    @SerializedName("desc_select")
    val periodSelectTips: String?
)
