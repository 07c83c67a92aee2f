/*
 * Holds the single tn string carried for a UnionPay payment.
 */
package com.kotlin.common.pay.info

data class UnionPayInfo(val tn: String)
