/*
 * Gson fills this keyword list from the JSON "search" field; it may be null.
 */
package com.kotlin.api.domain.search

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class SearchCarouselKeyWord(
        @SerializedName("search")
        val mostSearchKeyword: List<String>?
)
