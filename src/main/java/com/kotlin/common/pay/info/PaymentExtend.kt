/*
 * Wraps the list of HBFQPeriod entries that extends a Payment.
 */
package com.kotlin.common.pay.info

data class PaymentExtend(
    val periodList: List<HBFQPeriod>
)
