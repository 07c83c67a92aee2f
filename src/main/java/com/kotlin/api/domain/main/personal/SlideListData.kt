/*
 * Holds one slide entry that Gson parses from JSON, mapping each snake_case key to a nullable
 * string field.
 */
package com.kotlin.api.domain.main.personal

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class SlideListData(
    //活动图片 Url
    @SerializedName("image") val image: String?,
    //活动图片类型
    @SerializedName("type") val type: String?,
    //活动数据
    @SerializedName("data") val data: String?,
    //活动图片页面类型
    @SerializedName("type_name") val typeName: String?,
    //版位 id
    @SerializedName("seat_id") val seatId: String?
)
