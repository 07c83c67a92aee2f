/*
 * One item inside a special section's content list, mapped from snake_case JSON keys.
 */
package com.kotlin.api.domain.main.personal

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * type_value and seat_id keep the JSON spelling as property names, and every value is a nullable
 * String.
 */
@Keep
data class PersonalSpecialDataContent(
    @SerializedName("img_kw")
    val imgKw: String?,
    @SerializedName("title")
    val title: String?,
    @SerializedName("type")
    val type: String?,
    @SerializedName("type_value")
    val type_value: String?,
    @SerializedName("seat_id")
    val seat_id: String?
)
