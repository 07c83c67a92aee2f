/*
 * Gson wrapper that reads the JSON item array into a nullable list of GoodsApiData.
 */
package com.kotlin.api.domain.mymoney

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.kotlin.api.domain.goods.GoodsApiData

@Keep
class MyMoneyRecommedGoodsData(
    @SerializedName(value = "item")
    val recommedGoodsDataList: List<GoodsApiData>?
)
