/*
 * Gson maps the JSON keys first_data and top into two nullable SearchTop lists.
 */
package com.kotlin.api.domain.search

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class SearchTopListData(
    @SerializedName("first_data")
    val likeData: List<SearchTop>?,
    @SerializedName("top")
    val topData: List<SearchTop>?
)
