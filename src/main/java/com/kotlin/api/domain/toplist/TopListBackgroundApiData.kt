package com.kotlin.api.domain.toplist

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 每个榜单类型对应的五种背景图
 */
@Keep
data class TopListBackgroundApiData (
    /**
     * 外层背景
     */
    @SerializedName("top_background")
    val topBackground: String?,
    /**
     * 内容区域（去除头部）
     */
    @SerializedName("content_background")
    val contentBackground: String?,
    /**
     * 第1名下面的图
     */
    @SerializedName("first_background")
    val firstBackground: String?,
    /**
     * 第2名下面的图
     */
    @SerializedName("second_background")
    val secondBackground: String?,
    /**
     * 第3名下面的图
     */
    @SerializedName("third_background")
    val thirdBackground: String?
)
