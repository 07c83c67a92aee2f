/*
 * Result of creating an order: a payment type that may be null, plus order identifiers and sharing
 * texts, all as strings.
 */
package com.kotlin.ui.order.makeorder.bean

import com.kotlin.common.pay.PayType

data class CreateOrderInfo(
    val payType: PayType?,
    val stageCount: String,
    val paySn: String,
    val orderId: String,
    val friendPayShareImageUrl: String,
    val friendPayShareTitle: String,
    val friendPayShareContent: String,
    val friendPayShareUrl: String
)
