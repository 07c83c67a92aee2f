/*
 * Holds a nullable flag string and a nullable isLike boolean; @Keep keeps both intact.
 */
package com.kotlin.api.domain.discover

import androidx.annotation.Keep

@Keep
data class DiscoverVideoLike(
        val flag: String?,
        val isLike: Boolean?
)
