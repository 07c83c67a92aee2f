/*
 * Outcomes delivered through notifyPayResult; FRIEND_PAY_SHARE_COMPLETE marks a finished friend
 * share.
 */
package com.kotlin.common.pay

/**
 * 支付结果值
 */
enum class PayResult {
    //分享给好友代付完成
    FRIEND_PAY_SHARE_COMPLETE,

    SUCCESS, FAILED, CANCEL

}
