/*
 * Immutable line of a payment breakdown: name, price, colour, cut flag.
 */
package com.kotlin.ui.order.makeorder.bean

data class PayDetail(
    val payItemName : String,
    val payItemPrice : String,
    val payItemPriceColor : String,
    val isCut : Boolean,
    val tips : String
)
