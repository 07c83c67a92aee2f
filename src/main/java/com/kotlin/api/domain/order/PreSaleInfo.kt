package com.kotlin.api.domain.order

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 预售信息
 */
@Keep
data class PreSaleInfo(
    @SerializedName("time_intro")
    val timeIntro: String?,
    @SerializedName("intro")
    val intro: String?
)
