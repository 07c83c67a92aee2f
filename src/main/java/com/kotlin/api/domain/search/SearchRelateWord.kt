/*
 * Holds one related search keyword, read by Gson from JSON key "keyword".
 */
package com.kotlin.api.domain.search

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class SearchRelateWord(
        @SerializedName("keyword")
        val keyword: String
)
