/*
 * Holds one hot-search entry, which Gson fills from the JSON keys name and seat_id.
 */
package com.kotlin.api.domain.search

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class HotSearchData(
    @SerializedName("name")
    val name: String,
    @SerializedName("seat_id")
    val seatId: String
)
