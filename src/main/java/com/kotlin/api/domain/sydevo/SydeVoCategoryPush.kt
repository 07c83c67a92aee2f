package com.kotlin.api.domain.sydevo

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Decoded from "main_push" in SydeVoRecommendApiData; either field may be null.
 */
@Keep
data class SydeVoCategoryPush(
    @SerializedName("quality_info")
    val qualityInfo: QualityInfo?,
    @SerializedName("list")
    val goodsList: List<QualityGoods>?
)
