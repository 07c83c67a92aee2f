/*
 * Immutable holder of tip texts, an icon URL and a jump target.
 */
package com.kotlin.ui.order.makeorder.bean

data class MakeOrderTips(
    val tipsForMakeOrder : String,
    val tipsForPaySuccess : String,
    val tipsIconImageUrl : String,
    val tipsJumpType : String,
    val tipsJumpValue : String?
)
