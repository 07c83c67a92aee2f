/*
 * Holds a new-products block parsed by Gson, with each JSON key mapped to a field through
 * @SerializedName.
 */
package com.kotlin.common.providers.entity

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so callers must null-check each one.
 */
@Keep
data class NewProducts(
    @SerializedName("num")
    val newGoodsNum: String?, //新品数量
    @SerializedName("images")
    val images: MutableList<String>?, // 图片
    @SerializedName("jumpType")
    val jumpType: String?,
    @SerializedName("text")
    val text: String?,
    @SerializedName("seat_id")
    val seatId: String?,//坑位id
)
