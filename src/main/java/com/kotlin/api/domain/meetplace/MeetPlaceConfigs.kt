/*
 * Styling block read from the JSON "configs" object, with colour, image and style strings for the
 * background and for selected and unselected titles.
 */
package com.kotlin.api.domain.meetplace

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Every field is a nullable String, so a missing JSON key leaves that field null.
 */
@Keep
data class MeetPlaceConfigs(

    @SerializedName("background_color")
    val backgroundColor: String?,

    @SerializedName("background_image")
    val backgroundImage: String?,

    @SerializedName("background_style")
    val backgroundStyle: String?,

    @SerializedName("title_color")
    val titleColor: String?,

    @SerializedName("title_no_select_color")
    val titleNoSelectColor: String?
)
