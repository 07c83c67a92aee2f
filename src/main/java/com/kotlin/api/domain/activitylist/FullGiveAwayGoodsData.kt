/*
 * Holds one page of goods as Gson reads it, with a flag for more pages, the page number and the
 * entries, any of which may be null.
 */
package com.kotlin.api.domain.activitylist

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class FullGiveAwayGoodsData(
    @SerializedName("has_more")
    val hasMore: Boolean?,

    @SerializedName("curpage")
    val curPage: Int?,

    @SerializedName("mansong_goods")
    val goodsList: List<FullGiveAwayData>?
)
