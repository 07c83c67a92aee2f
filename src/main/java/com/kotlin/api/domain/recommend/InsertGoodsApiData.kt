/*
 * Gson model for the "goods" part of an insert block: an optional template config and an optional
 * goods list from "item".
 */
package com.kotlin.api.domain.recommend

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.kotlin.api.domain.goods.GoodsApiData
import com.kotlin.api.domain.template.TemplateConfigApiData

@Keep
data class InsertGoodsApiData(
        @SerializedName("configs")
        val configApiData: TemplateConfigApiData?,

        @SerializedName("item")
        val insertGoodsList: List<GoodsApiData>?
)
