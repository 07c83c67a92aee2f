/*
 * Gson model for one category entry, holding its id, seat id and display name as nullable strings.
 */
package com.kotlin.api.domain.newgoodszone

import com.google.gson.annotations.SerializedName

data class NewGoodsZoneCategoryApiData(
    /**
     * 分类标识id
     */
    @SerializedName("cate_id")
    val categoryId: String?,
    @SerializedName("seat_id")
    val seatId: String?,
    /**
     * 分类名称
     */
    @SerializedName("cate_name")
    val categoryName: String?
)
