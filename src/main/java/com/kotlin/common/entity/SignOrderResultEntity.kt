package com.kotlin.common.entity

import androidx.annotation.Keep

/**
 * Result of confirming receipt of an order. commentCanGetCoinCount is what the comment prompt
 * offers after a successful sign; failures carry "0".
 */
@Keep
data class SignOrderResultEntity(
    val operateSuccess: Boolean,
    val signOrderId: String,
    val commentCanGetCoinCount: String,
)
