/*
 * Holds one meet-place title entry that Gson reads from JSON. Every field is a nullable string, so
 * a missing key parses as null.
 */
package com.kotlin.api.domain.meetplace

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class MeetPlaceTitle(
    @SerializedName("draft_id")
    val draftId: String?,
    @SerializedName("id")
    val id: String?,
    @SerializedName("special_desc")
    val specialDesc: String?,
    @SerializedName("special_type")
    val specialType: String?
)
