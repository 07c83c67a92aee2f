/*
 * Gson-mapped pair of category id and name, either left null when its key is absent.
 */
package com.kotlin.api.domain.category

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class CategoryEntityApiData(
    @SerializedName("gc_id")
    val categoryId: String?,
    @SerializedName("gc_name")
    val categoryName: String?
)
