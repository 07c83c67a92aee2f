/*
 * Gson-parsed activity entry; the JSON keys subtitle and seat_id map onto camel-case properties.
 */
package com.kotlin.api.domain.mymoney

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Kept from shrinking so reflection still finds the field names.
 */
@Keep
data class ActivityInfo(
    val title: String,
    @SerializedName(value = "subtitle")
    val subTitle: String,
    val url: String,
    val image: String,
    @SerializedName(value = "seat_id")
    val seatId: String
)
