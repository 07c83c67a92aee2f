/*
 * Groups the seven non-null string fields of a WeChat payment request.
 */
package com.kotlin.common.pay.info

data class WechatPayInfo(
    val appId: String,
    val partnerId: String,
    val prepayId: String,
    val nonceStr: String,
    val timeStamp: String,
    val packageValue: String,
    val sign: String
)
