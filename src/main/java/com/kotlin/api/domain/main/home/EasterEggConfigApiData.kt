/*
 * Gson reads this easter egg configuration from JSON: an image, a target split into type and
 * value, a seat id, a status flag and a default background.
 */
package com.kotlin.api.domain.main.home

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class EasterEggConfigApiData(
    @SerializedName("egg_image")
    val easterEggImageUrl: String?,
    @SerializedName("type")
    val easterEggTargetType: String?,
    @SerializedName("value")
    val easterEggTargetValue: String?,
    @SerializedName("seat_id")
    val easterEggSeatId: String?,
    @SerializedName("status")
    val easterEggStatus: Boolean?,
    @SerializedName("default_bg")
    val easterEggDefault_bg: String?
)
