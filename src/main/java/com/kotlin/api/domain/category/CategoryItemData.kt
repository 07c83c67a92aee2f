/*
 * Gson-mapped node for one category with its level and parent id, nesting CategoryGoods children
 * under son and RecposterData under rec_poster.
 */
package com.kotlin.api.domain.category

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class CategoryItemData(
    @SerializedName("category_name")
    val categoryName: String?,
    @SerializedName("category_name_han")
    val categoryNameHan: String?,
    @SerializedName("id")
    val id: String?,
    @SerializedName("image")
    val imageUrl: String?,
    @SerializedName("is_recommend")
    val isRecommend: Boolean?,
    @SerializedName("level")
    val level: String?,
    @SerializedName("parent_id")
    val parentId: String?,
    @SerializedName("rec_poster")
    val recPosterListData: List<RecposterData>?,
    @SerializedName("son")
    val categoryGoodsList: List<CategoryGoods>?
)
