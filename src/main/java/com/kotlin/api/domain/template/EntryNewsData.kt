package com.kotlin.api.domain.template

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 入口新闻条
 */
@Keep
data class EntryNewsData(
    @SerializedName("title")
    val title: String?,
    @SerializedName("seat_id")
    val seatId: String?,
    @SerializedName("items")
    val newsItems: List<EntryNewsItemData>?
)
