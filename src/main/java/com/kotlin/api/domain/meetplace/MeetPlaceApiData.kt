/*
 * The top of the Gson-mapped response: "item" holds the navigation payload and "special" holds a
 * title block.
 */
package com.kotlin.api.domain.meetplace

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class MeetPlaceApiData(

    @SerializedName("item")
    val meetPlaceNavigationData: MeetPlaceNavigationData?,

    @SerializedName("special")
    val meetPlaceTitle: MeetPlaceTitle?
)
