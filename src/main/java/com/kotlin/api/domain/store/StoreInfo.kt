package com.kotlin.api.domain.store

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 文件描述:店铺信息
 */
@Keep
data class StoreInfo(
        @SerializedName("mb_title_img")
        val mbTitleImg: String?,
        @SerializedName("category_name")
        val categoryName: String?,
        @SerializedName("category_img")
        val categoryImgList: List<String>?)
