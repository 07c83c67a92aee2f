package com.kotlin.api.domain.goods.goodsdetail

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 用于商品详情的类目信息
 */
@Keep
data class GoodsCategoryInfo(
    @SerializedName("category_id")
    val categoryId: String?,
    @SerializedName("category_id_2")
    val categoryId2: String?,
    @SerializedName("category_id_3")
    val categoryId3: String?,
    @SerializedName("category_name")
    val categoryName: String?,
    @SerializedName("category_img")
    val categoryImageList: List<String>?,
)
