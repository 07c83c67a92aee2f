/*
 * Gson model for the "goods" block of GuessYouLikeRecommendApiData, grouping a template config
 * with goods, topic and banner lists; any of them may be absent, so all are nullable.
 */
package com.kotlin.api.domain.recommend

import com.google.gson.annotations.SerializedName
import com.kotlin.api.domain.goods.GoodsApiData
import com.kotlin.api.domain.template.TemplateConfigApiData

data class RecommendApiData(
        @SerializedName("configs")
        val config: TemplateConfigApiData?,

        @SerializedName("item")
        val recommendGoodsList: List<GoodsApiData>?,

        @SerializedName("recommend_topics")
        val recommendTopicList: List<RecommendTopicApiData>?,

        @SerializedName("slide")
        val recommendBannerList: List<RecommendBannerApiData>?
)
