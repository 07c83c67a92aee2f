/*
 * Describes a hot-goods block parsed by Gson. It has a header with a title, description and
 * background image, and its goods are read from the JSON key item.
 */
package com.kotlin.api.domain.discover

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.kotlin.api.domain.goods.GoodsApiData

@Keep
class DiscoverHotGoodsData(
    @SerializedName("title")
    val title: String?,
    @SerializedName("desc")
    val desc: String?,
    @SerializedName("background_image")
    val backgroundImage: String?,
    @SerializedName("item")
    val activityGoods: List<GoodsApiData>?,
)
