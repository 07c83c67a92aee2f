/*
 * Holds the "item" payload: the nested "data" object plus id, draft id and type strings, all
 * nullable.
 */
package com.kotlin.api.domain.meetplace

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class MeetPlaceNavigationData(

    @SerializedName("data")
    val meetPlaceData: MeetPlaceData?,

    @SerializedName("draft_id")
    val draft_id: String?,

    @SerializedName("id")
    val id: String?,

    @SerializedName("type")
    val type: String?
)
