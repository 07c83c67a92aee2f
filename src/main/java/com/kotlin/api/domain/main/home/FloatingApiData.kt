/*
 * Gson reads one floating item from JSON, including its placement in coordinate_x and coordinate_y
 * and its visibility in is_show, all as nullable strings.
 */
package com.kotlin.api.domain.main.home

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Callers must convert isShow and both coordinates themselves, because none of them arrives as a
 * number or boolean.
 */
@Keep
data class FloatingApiData(
@SerializedName("id")
    val id: String?,

@SerializedName("type")
    val type: String?,

@SerializedName("title")
    val title: String?,

@SerializedName("floating_type")
    val floatingType: String?,

@SerializedName("floating_value")
    val floatingValue: String?,

@SerializedName("image")
    val image: String?,

@SerializedName("is_show")
    val isShow: String?,

@SerializedName("coordinate_x")
    val coordinateX: String?,

@SerializedName("coordinate_y")
    val coordinateY: String?,

@SerializedName("seat_id")
    val seatId: String?,
)
