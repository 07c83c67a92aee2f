/*
 * Describes one member entry from JSON: title, image, seat id, and jump type, value and name.
 */
package com.kotlin.api.domain.main.personal

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Keep stops code shrinking from removing or renaming this class, which Gson builds by reflection.
 */
@Keep
data class PersonalMemberApiData(
    @SerializedName("id") val id: String?,
    @SerializedName("title") val title: String?,
    @SerializedName("jump_type") val jumpType: String?,
    @SerializedName("jump_value") val jumpValue: String?,
    @SerializedName("jump_type_name") val jumpTypeName: String?,
    @SerializedName("image") val image: String?,
    @SerializedName("seat_id") val seatId: String?,
)
