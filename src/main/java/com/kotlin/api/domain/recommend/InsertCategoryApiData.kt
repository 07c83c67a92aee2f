/*
 * Gson model for one entry of the "collection" list; all four fields are nullable strings mapped
 * from their JSON keys.
 */
package com.kotlin.api.domain.recommend

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class InsertCategoryApiData(
        @SerializedName("front_class_id")
        val categoryId: String?,

        @SerializedName("name")
        val categoryName: String?,

        @SerializedName("image")
        val categoryImageUrl: String?,

        @SerializedName("seat_id")
        val categorySeatId: String?
)
