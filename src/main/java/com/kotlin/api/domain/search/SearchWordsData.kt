/*
 * Gson reads switch_time as an Int and list as nullable search word strings.
 */
package com.kotlin.api.domain.search

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class SearchWordsData(
    @SerializedName("switch_time")
    val switchTime: Int,
    @SerializedName("list")
    val searchWords: List<String>?
)
