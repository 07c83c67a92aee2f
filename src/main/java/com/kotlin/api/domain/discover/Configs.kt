/*
 * Holds one group's header settings as Gson reads them from JSON. Every value arrives as a
 * nullable string, including the top and bottom spacing.
 */
package com.kotlin.api.domain.discover

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class Configs(

    //分组头部标题
    @SerializedName("title")
    val title: String?,
    //分组头部背景图
    @SerializedName("background")
    val background: String?,
    @SerializedName("is_circle")
    val is_circle: String?,
    //分组距离头部
    @SerializedName("top")
    val top: String?,
    //分组距离底部
    @SerializedName("bottom")
    val bottom: String?
)
