/*
 * Holds one cancellation reason; selected is mutable for single-choice list selection.
 */
package com.kotlin.common.dialog.order

import androidx.annotation.Keep

@Keep
data class ReasonEntity(
    val reasonId: String,
    val reasonDesc: String,
    var selected: Boolean
)
