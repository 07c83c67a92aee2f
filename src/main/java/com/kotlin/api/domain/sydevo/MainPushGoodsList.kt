package com.kotlin.api.domain.sydevo

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 优选推送商品列表
 */
@Keep
data class MainPushGoodsList(
    @SerializedName("list")
    val goodsList: List<SydeVoMainPush>?
)
