/*
 * Holds a single nullable keyword string, with no serialized-name override.
 */
package com.kotlin.api.domain.search

import androidx.annotation.Keep

@Keep
data class KeyWordsByPicApiData(
        val keyword: String?
)
