/*
 * Gson-mapped category record holding its own fields, its poster entries and its child categories;
 * every field is nullable, so keys missing from the JSON stay null.
 */
package com.kotlin.api.domain.category

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * isSelect has no SerializedName, so Gson matches it by field name; it alone is a var, so it can
 * change after parsing.
 */
@Keep
data class CategoryListData(
    // 分类名称
    @SerializedName("category_name")
    val categoryName: String?,

    @SerializedName("category_name_han")
    val categoryNameHan: String?,

    // 分类的id
    @SerializedName("id")
    val id: String?,

    // 分类图片
    @SerializedName("image")
    val imageUrl: String?,

    // 是否推荐
    @SerializedName("is_recommend")
    val isRecommend: Boolean?,

    // 所属级别
    @SerializedName("level")
    val level: String?,

    // 父分类id
    @SerializedName("parent_id")
    val parentId: String?,

    // 广告位
    @SerializedName("rec_poster")
    val recPosterListData: List<RecposterData>?,

    // 子分类列表
    @SerializedName("son")
    val categoryItemDataList: List<CategoryItemData>?,

    // 是否被选中，和视图有关
    var isSelect: Boolean?

)
