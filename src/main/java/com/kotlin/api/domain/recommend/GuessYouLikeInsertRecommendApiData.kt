/*
 * Gson model for an inserted recommendation: an optional goods group from "goods" plus category
 * entries from "collection".
 */
package com.kotlin.api.domain.recommend

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class GuessYouLikeInsertRecommendApiData(
        @SerializedName("goods")
        val insertGoodsApiData: InsertGoodsApiData?,

        @SerializedName("collection")
        val insertCategoryListApiData: List<InsertCategoryApiData>
)
