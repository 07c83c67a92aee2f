/*
 * Gson-mapped model for one page of a category's goods, where has_more and page carry the paging
 * state and every field may be null.
 */
package com.kotlin.api.domain.category

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.kotlin.api.domain.goods.GoodsApiData

@Keep
data class CategoryData(
    @SerializedName("gc_name")
    val gcName: String?,
    @SerializedName("has_more")
    val hasMore: Boolean?,
    @SerializedName("item")
    val goodsItemList: List<GoodsApiData>?,
    @SerializedName("page")
    val page: Int?
)
