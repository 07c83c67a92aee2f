package com.kotlin.common.providers.entity

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 新品上线
 */

@Keep
data class DiscoverNewGoodsEntity(
    @SerializedName("new_products")
    val newProducts: NewProducts?,
    /**
     * 超值福利数组
     */
    @SerializedName("welfare")
    val welfareGoods: List<WelfareGoods>?,
    @SerializedName("category_list")
    val categoryList: List<CategoryList>?
)
