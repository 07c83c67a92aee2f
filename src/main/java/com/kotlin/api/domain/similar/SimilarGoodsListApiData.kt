/*
 * Gson-mapped page of similar-goods recommendations: the item list plus the has_more flag, either
 * possibly null.
 */
package com.kotlin.api.domain.similar

import com.google.gson.annotations.SerializedName

data class SimilarGoodsListApiData(
    @SerializedName("has_more")
    val hasMoreRecommendGoods: Boolean?,
    @SerializedName("item")
    val recommendGoodsList: List<SimilarRecommendGoods>?
)
