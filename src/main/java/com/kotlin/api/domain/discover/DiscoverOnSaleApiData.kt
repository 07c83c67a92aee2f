package com.kotlin.api.domain.discover

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 发现首页
 */
@Keep
class DiscoverOnSaleApiData (
    @SerializedName("pick")
    val pick: DiscoverPickData?,
    @SerializedName("spike")
    val spike: DiscoverSpikeData?,
    @SerializedName("shopping")
    val shopping: DiscoverShoppingData?
)
