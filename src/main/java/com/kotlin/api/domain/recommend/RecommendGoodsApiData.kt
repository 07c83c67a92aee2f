/*
 * Gson model of recommended goods: a nullable "has_more" flag beside an "item" list of
 * RecommendGoodsEntity rather than GoodsApiData.
 */
package com.kotlin.api.domain.recommend

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.kotlin.api.domain.goods.goodsdetail.RecommendGoodsEntity

@Keep
data class RecommendGoodsApiData(
        @SerializedName("has_more")
        val hasMoreRecommendGoods: Boolean?,

        @SerializedName("item")
        val recommendGoodsList: List<RecommendGoodsEntity>?
)
