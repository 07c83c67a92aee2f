/*
 * Reports whether an operation succeeded, along with a notice text.
 */
package com.kotlin.common.entity

import androidx.annotation.Keep

@Keep
data class DeliverRushOperateResultEntity(
    val operateSuccess: Boolean,
    val notice: String,
)
