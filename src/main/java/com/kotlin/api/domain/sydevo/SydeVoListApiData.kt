package com.kotlin.api.domain.sydevo

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Here "main_push" is a MainPushGoodsList, unlike the recommend payload's SydeVoCategoryPush.
 */
@Keep
data class SydeVoListApiData(
    @SerializedName("main_push")
    val mainPush: MainPushGoodsList?,
    @SerializedName("list")
    val goodsList: List<FineSingleGoods>?
)
