/*
 * Tags a nullable SearchTop list with an Int type, defaulting to 1.
 */
package com.kotlin.api.domain.search

import androidx.annotation.Keep

@Keep
data class SearchTopAndLikeData(
    val type: Int = 1,
    val searchTopList: List<SearchTop>?
)
