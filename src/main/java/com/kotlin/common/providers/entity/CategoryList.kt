/*
 * Holds one category record read from JSON by Gson, mapping the snake_case keys onto properties;
 * every field is nullable, so callers must handle absent keys.
 */
package com.kotlin.common.providers.entity

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class CategoryList(
    @SerializedName("gc_id")
    val gcId: String?,

    @SerializedName("gc_name")
    val gcName: String?,

    @SerializedName("seat_id")
    val seatId: String?,

    @SerializedName("gc_name_han")
    val gcNameHan: String?
)
