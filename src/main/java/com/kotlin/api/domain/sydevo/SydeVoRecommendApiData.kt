package com.kotlin.api.domain.sydevo

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Unlike SydeVoListApiData, "main_push" holds a SydeVoCategoryPush, and
 * "recommend_main_push" is a separate list.
 */
@Keep
data class SydeVoRecommendApiData(
    @SerializedName("recommend_main_push")
    val recommendMainPush: List<SydeVoMainPush>?,
    @SerializedName("main_push")
    val mainPush: SydeVoCategoryPush?,
    @SerializedName("list")
    val goodsList: List<FineSingleGoods>?
)
