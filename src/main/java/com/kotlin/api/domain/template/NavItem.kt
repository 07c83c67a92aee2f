/*
 * One navigation entry: a title plus the number and seat id it refers to.
 */
package com.kotlin.api.domain.template

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class NavItem(
    @SerializedName("number") val jumpNumber: String?,
    @SerializedName("seat_id") val seatId: String?,
    val title: String?,
)
