/*
 * Gson target for a trade goods page with an all-can-trade flag and tag.
 */
package com.kotlin.api.domain.activitylist

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Paging key is hasmore, without an underscore.
 */
@Keep
data class RedemptionData(
    @SerializedName("hasmore")
    val hasMore: Boolean?,
    @SerializedName("trade_goods")
    val tradeGoods: List<TradeGoods>?,
    @SerializedName("all_can_trade")
    val allCanTrade: String?,
    @SerializedName("tag")
    val goodsTag: String?
)
