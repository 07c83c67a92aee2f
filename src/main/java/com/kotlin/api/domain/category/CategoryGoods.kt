/*
 * Gson-mapped entry for one child item inside a category, carrying its names, image,
 * recommendation flag and a jump type with its parameter.
 */
package com.kotlin.api.domain.category

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Keep stops shrinking from renaming these fields, which Gson fills by reflection using the
 * SerializedName keys.
 */
@Keep
data class CategoryGoods(
    @SerializedName("category_name")
    val categoryName: String?,
    @SerializedName("category_name_han")
    val categoryNameHan: String?,
    @SerializedName("gc_id")
    val gcId: String?,
    @SerializedName("gc_parent_id")
    val gcParentId: String?,
    @SerializedName("id")
    val id: String?,
    @SerializedName("image")
    val imageUrl: String?,
    @SerializedName("is_recommend")
    val isRecommend: Boolean?,
    @SerializedName("seat_id")
    val seatId: String?,
    @SerializedName("jump_type")
    val jumpType: String?,
    @SerializedName("jump_param")
    val jumpParam: String?
)
