/*
 * Carries a nullable list of take-look entities and a more-pages flag.
 */
package com.kotlin.api.domain.discover

import androidx.annotation.Keep

@Keep
data class DiscoverTakeLookData(
        val discoverVideoData: List<DiscoverTakeLookEntity>?,
        val hasMore: Boolean
)
