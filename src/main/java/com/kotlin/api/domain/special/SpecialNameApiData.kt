package com.kotlin.api.domain.special

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * @描述: 限时活动名称实体
 *
 */
@Keep
data class SpecialNameApiData(
    @SerializedName("special_name")
    val specialName: String?
)
