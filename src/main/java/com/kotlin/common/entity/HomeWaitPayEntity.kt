/*
 * Wraps one waiting order together with an integer popping value.
 */
package com.kotlin.common.entity

import androidx.annotation.Keep

@Keep
data class HomeWaitPayEntity(
    val waitingOrder: HomeWaitPayOrder,
    val popping: Int
)
