/*
 * Holds one category record decoded by Gson, with each JSON key mapped to a String field.
 */
package com.kotlin.api.domain.sydevo

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so an absent key simply leaves null.
 */
@Keep
data class SydeVoCategoryApiData(

    @SerializedName("cate_id")
    val cateId: String?,
    @SerializedName("cate_name")
    val cateName: String?,
    @SerializedName("cate_name_han")
    val cateNameHan: String?,
    @SerializedName("image")
    val image: String?,
    @SerializedName("seat_id")
    val seatId: String?,
    @SerializedName("is_show")
    val isShow: String?
)
