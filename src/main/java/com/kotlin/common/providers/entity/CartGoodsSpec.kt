/*
 * Describes a cart goods spec combination by name and id, flagged when single.
 */
package com.kotlin.common.providers.entity

import androidx.annotation.Keep

@Keep
data class CartGoodsSpec(
    val specCombName: String,
    val specCombId: String,
    val isSingleSpec: Boolean
)
