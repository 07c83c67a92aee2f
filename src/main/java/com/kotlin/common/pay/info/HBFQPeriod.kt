/*
 * Describes one installment option. selected is mutable, so the chosen period can be changed in
 * place.
 */
package com.kotlin.common.pay.info

data class HBFQPeriod(
    val periodCount: Int,
    val desc1: String,
    val desc2: String,
    val periodTips: String,
    var selected: Boolean,
    val seatId: String
)
