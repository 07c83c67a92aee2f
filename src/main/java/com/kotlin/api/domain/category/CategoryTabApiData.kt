/*
 * Gson-mapped tab pairing a title with its list of category entries, both nullable.
 */
package com.kotlin.api.domain.category

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class CategoryTabApiData(
    @SerializedName("title")
    val title: String?,
    @SerializedName("list")
    val categoryTabList: List<CategoryEntityApiData>?
)
