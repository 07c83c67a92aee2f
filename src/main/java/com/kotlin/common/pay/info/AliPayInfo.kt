/*
 * Holds the single payment string for an Alipay payment.
 */
package com.kotlin.common.pay.info

data class AliPayInfo(
    val payInfo: String
)
