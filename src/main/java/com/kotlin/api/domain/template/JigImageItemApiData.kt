package com.kotlin.api.domain.template

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 单张图片的数据
 */
@Keep
data class JigImageItemApiData(
    @SerializedName("image_url")
    val imageUrl: String?,
    @SerializedName("jump_config")
    val jumpConfig: JumpConfigApiData?,
    @SerializedName("seat_id")
    val imageSeatId: String?
)
