/*
 * Immutable voucher entry carrying its selection flag, validity dates as strings, cut-down price
 * and display texts.
 */
package com.kotlin.ui.order.makeorder.bean

data class OrderVoucher(
    val voucherOwnId : String,
    val selected : Boolean,
    val useLimitDesc : String,
    val voucherTitle : String,
    val titleDesc : String,
    val voucherValidStartDate : String,
    val voucherValidEndDate : String,
    val voucherCutDownPrice : String,
    val tips : String
)
