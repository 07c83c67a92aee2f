/*
 * Gson-mapped activity-goods section; TemplateApiData.templateType returns 7000003 when its
 * "datas" list, held in activityGoodsList, is non-empty.
 */
package com.kotlin.api.domain.template

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.kotlin.api.domain.goods.GoodsApiData

@Keep
data class TemplateActivityGoodsApiData(
    @SerializedName("configs")
    val config: TemplateConfigApiData?,
    @SerializedName("datas")
    val activityGoodsList: List<GoodsApiData>?,
    @SerializedName("item_id")
    val itemId: String?
)
