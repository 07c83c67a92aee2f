/*
 * Pairs a nullable status boolean with a nullable message string; @Keep preserves them.
 */
package com.kotlin.api.domain.discover

import androidx.annotation.Keep

@Keep
data class DiscoverVideoLikeNum(
        val status: Boolean?,
        val msg: String?
)
