/*
 * Gson model pairing an optional title block, read from "home25", with optional recommended goods
 * under "goods".
 */
package com.kotlin.api.domain.recommend

import com.google.gson.annotations.SerializedName

data class GuessYouLikeRecommendApiData(
        @SerializedName("home25")
        val guessYouLikeTitleApiData: GuessYouLikeTitleApiData?,

        @SerializedName("goods")
        val recommendApiData: RecommendApiData?
)
