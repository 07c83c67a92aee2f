package com.kotlin.api.domain.toplist

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.kotlin.api.domain.category.CategoryEntityApiData

/**
 * 漫画模块外层包含title和一个漫画列表对象
 */
@Keep
data class TopListApiData (
    /**
     * 榜单类型名称，比如漫画排行榜
     */
    @SerializedName("title")
    val topTitle: String?,
    /**
     * 榜单基础信息列表的分类列表
     */
    @SerializedName("gc_list")
    val topCategoryList: List<CategoryEntityApiData>?
)
