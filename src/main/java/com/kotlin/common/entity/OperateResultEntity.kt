/*
 * Holds an operation's success flag and an optional order id.
 */
package com.kotlin.common.entity

import androidx.annotation.Keep

@Keep
data class OperateResultEntity(
    val operateSuccess: Boolean, val operateOrderId: String = ""
)
