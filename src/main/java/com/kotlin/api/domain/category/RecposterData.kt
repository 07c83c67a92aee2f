/*
 * Gson-mapped poster entry for a category, carrying its image, jump type and parameter, sort key
 * and seat id.
 */
package com.kotlin.api.domain.category

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Every field, sort included, is a nullable String, so sorting on sort compares text unless it is
 * converted to a number first.
 */
@Keep
data class RecposterData(
    @SerializedName("id")
    val id: String?,

    // 分类id
    @SerializedName("gc_id")
    val gcId: String?,

    // 图片地址
    @SerializedName("gc_thumb")
    val gcThumb: String?,

    // 跳转类型
    @SerializedName("jump_type")
    val jumpType: String?,

    // 跳转参数
    @SerializedName("jump_param")
    val jumpParam: String?,

    // 排序
    @SerializedName("sort")
    val sort: String?,

    // 跳转的图片地址
    @SerializedName("jump_image")
    val jumpImage: String?,

    // 广告位的id
    @SerializedName("seat_id")
    val seatId: String?
)
