/*
 * Describes one waiting order: its ids, amount kept as text, titles, image and a Long distance.
 */
package com.kotlin.common.entity

import androidx.annotation.Keep

@Keep
data class HomeWaitPayOrder(
    val orderId: String,
    val recId: String,
    val goodsId: String,
    val orderAmount: String,
    val title: String,
    val subTitle: String,
    val distance: Long,
    val image: String,
)
