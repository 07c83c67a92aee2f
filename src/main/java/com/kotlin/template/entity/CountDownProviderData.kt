/*
 * Countdown block data; endDate alone is var, so it can be reassigned after creation.
 */
package com.kotlin.template.entity

import androidx.annotation.Keep

@Keep
data class CountDownProviderData(
    val title: String,
    val showCountdown: Boolean,
    val startDate: Long,
    val remainingTime: Long,
    var endDate: Long,
)
