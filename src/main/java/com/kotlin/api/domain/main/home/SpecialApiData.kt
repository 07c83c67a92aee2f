package com.kotlin.api.domain.main.home

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 首页主会场专场banner区
 */

@Keep
data class SpecialApiData(
    @SerializedName(value = "_title")
    val specialName: String?,
    @SerializedName(value = "data")
    val specialId: String?,
    @SerializedName(value = "seat_id")
    val seatId: String?,
    @SerializedName(value = "image")
    val imageUrl: String?,
    @SerializedName(value = "background_style")
    val backgroundStyle: String?,
    @SerializedName(value = "background_color")
    val backgroundColor: String?,
    @SerializedName(value = "android_image")
    val backgroundImageUrl: String?
)
