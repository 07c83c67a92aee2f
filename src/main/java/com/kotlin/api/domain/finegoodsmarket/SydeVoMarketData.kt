/*
 * Gson model for one page of a market listing, keeping the items and top data as raw JSON trees
 * rather than typed classes.
 */
package com.kotlin.api.domain.finegoodsmarket

import androidx.annotation.Keep
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

/**
 * Unlike the other fields, title has no SerializedName, so Gson reads it from the JSON key
 * "title".
 */
@Keep
data class SydeVoMarketData(
    /**
     * 是否还有下一页
     */
    @SerializedName(value = "hasmore")
    var hasMore: Boolean?,
    /**
     * 商品列表
     */
    @SerializedName(value = "item")
    var itemData: JsonArray?,
    /**
     * 顶部数据
     */
    @SerializedName(value = "top")
    var topData: JsonObject?,
    /**
     * 标题
     */
    var title: String?
)
