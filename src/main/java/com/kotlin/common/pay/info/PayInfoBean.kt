/*
 * Bundles a pay type with optional per-channel payment details and an optional payment URL. Any of
 * these fields may be null.
 */
package com.kotlin.common.pay.info

import com.kotlin.common.pay.PayType

data class PayInfoBean(
    val payType: PayType,
    val wechatPayInfo: WechatPayInfo?,
    val aliPayInfo: AliPayInfo?,
    val unionPayInfo: UnionPayInfo?,
    val friendPayInfo: FriendPayInfo?,
    val payUrl: String?
)
