/*
 * Carries styling for a countdown block, covering padding, circle shape, background and the
 * colours of title and time, as read from JSON.
 */
package com.kotlin.api.domain.template

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Padding values stay strings, and their "0" defaults apply only when Kotlin code omits them;
 * isCircle is nullable, so callers must handle null.
 */
@Keep
data class SpecialCountDownConfigApi(
    @SerializedName("top") val topPaddingDp: String? = "0",
    @SerializedName("bottom") val bottomPaddingDp: String? = "0",
    @SerializedName("is_circle") val isCircle: Boolean?,
    @SerializedName("background_style") val backgroundStyle: String?,
    @SerializedName("background_color") val backgroundColor: String?,
    @SerializedName("background_image") val backgroundImage: String?,
    @SerializedName("inner_background_color") val innerBackgroundColor: String?,
    @SerializedName("title_color") val titleColor: String?,
    @SerializedName("time_color") val timeColor: String?,
    @SerializedName("time_text_color") val timeTextColor: String?,
    @SerializedName("time_background_color") val timeBackgroundColor: String?,
)
