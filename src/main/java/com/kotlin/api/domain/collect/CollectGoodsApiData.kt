/*
 * Wraps the favorites_list JSON array as CollectGoods entries for Gson.
 */
package com.kotlin.api.domain.collect

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class CollectGoodsApiData(
    @SerializedName("favorites_list") val collectGoodsList: List<CollectGoods>?
)
