/*
 * Pairs the actual payable price with its list of PayDetail lines.
 */
package com.kotlin.ui.order.makeorder.bean

data class PayDetailInfo(
    val actualPayPrice : String,
    val payDetailList : List<PayDetail>
)
