/*
 * Describes a navigation bar's spacing, colours, background and active-item styling as read from
 * JSON, with every value kept as a nullable string.
 */
package com.kotlin.api.domain.template

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class NavConfigs(
    val top: String?,
    val bottom: String?,
    val color: String?,
    @SerializedName("opacity") val backgroundOpacity: String?,
    @SerializedName("background_color") val backgroundColor: String?,
    @SerializedName("background_image") val backgroundImage: String?,
    @SerializedName("background_style") val backgroundStyle: String?,
    @SerializedName("active_style") val activityStyle: String?,
    @SerializedName("active_color") val activeColor: String?,
    @SerializedName("active_background_color") val activeBackgroundColor: String?,
    @SerializedName("first_item_id") val firstItemId: String?,
    @SerializedName("first_number") val firstNumber: String?,
)
