package com.kotlin.api.domain.template

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 跳转配置
 */
@Keep
data class JumpConfigApiData(
    @SerializedName("type")
    val targetType: String?,
    @SerializedName("value")
    val targetValue: String?
)
