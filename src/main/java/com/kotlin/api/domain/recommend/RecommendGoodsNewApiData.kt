/*
 * Gson model like RecommendGoodsApiData but with an extra nullable "page" number and items parsed
 * as GoodsApiData; every field may be null.
 */
package com.kotlin.api.domain.recommend

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.kotlin.api.domain.goods.GoodsApiData

@Keep
data class RecommendGoodsNewApiData(
        @SerializedName("has_more")
        val hasMoreRecommendGoods: Boolean?,

        @SerializedName("page")
        val page: Int?,

        @SerializedName("item")
        val recommendGoodsList: List<GoodsApiData>?
)
