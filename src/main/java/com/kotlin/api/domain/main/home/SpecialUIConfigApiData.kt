package com.kotlin.api.domain.main.home

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 标签文字颜色与搜索按钮颜色配置
 */
@Keep
data class SpecialUIConfigApiData (
    @SerializedName(value = "selected_color")
    val tabTextSelectedColor: String?,
    @SerializedName(value = "normal_color")
    val tabTextNormalColor: String?,
    @SerializedName(value = "button_word_color")
    val searchButtonTextColor: String?,
    @SerializedName(value = "button_bg_color")
    val searchButtonBgColor: String?
)
