/*
 * Gson target for a goods page keyed by has_more and pick_goods.
 */
package com.kotlin.api.domain.activitylist

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.kotlin.api.domain.goods.GoodsApiData

/**
 * Absent keys leave fields null.
 */
@Keep
data class MultiPickGoodsInfoApiData(
    @SerializedName("has_more")
    val hasMore: Boolean?,
    @SerializedName("pick_goods")
    val goodsList: List<GoodsApiData>?,
)
