/*
 * Holds one nullable flag string; @Keep stops shrinkers from removing or renaming it.
 */
package com.kotlin.api.domain.discover

import androidx.annotation.Keep

@Keep
data class DiscoverVideoAddFavorites(
        val flag: String?
)
