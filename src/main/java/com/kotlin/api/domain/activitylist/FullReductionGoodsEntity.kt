/*
 * Holds one Gson-parsed page of goods taken from the key item, with hasMore flagging whether more
 * pages follow.
 */
package com.kotlin.api.domain.activitylist

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.kotlin.api.domain.goods.GoodsApiData

@Keep
data class FullReductionGoodsEntity(
    @SerializedName("has_more")
    val hasMore: Boolean,
    val page: Int?,
    @SerializedName("item")
    val fullReductionRuleList: List<GoodsApiData>?
)
