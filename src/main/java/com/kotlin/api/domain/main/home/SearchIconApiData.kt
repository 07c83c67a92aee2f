package com.kotlin.api.domain.main.home

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 首页搜索入口数据
 */

@Keep
data class SearchIconApiData(
    @SerializedName(value = "search_icon_type")
    val searchType: String?,
    @SerializedName(value = "search_icon_value")
    val searchValue: String?,
    @SerializedName(value = "search_icon_img")
    val searchImageUrl: String?,
    @SerializedName(value = "seat_id")
    val seatId: String?,
    @SerializedName(value = "target_name")
    val targerName: String?,
    @SerializedName(value = "guide_img")
    val guideImg: String?
)
