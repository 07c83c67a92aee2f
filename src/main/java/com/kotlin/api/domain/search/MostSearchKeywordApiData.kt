/*
 * Holds the most-searched keyword, which Gson reads from the JSON key search; it may be null.
 */
package com.kotlin.api.domain.search

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class MostSearchKeywordApiData(
        @SerializedName("search")
        val mostSearchKeyword: String?
)
