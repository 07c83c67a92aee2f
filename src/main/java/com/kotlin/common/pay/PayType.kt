package com.kotlin.common.pay

/**
 * 支付类型，下发的value值也有不同
 */
enum class PayType(val value: String) {
    //微信支付
    WE_CHAT_PAY_TYPE("wxpay"),
    //支付宝支付
    ALI_PAY_TYPE("alipay"),
    //银联支付
    UNION_PAY_TYPE("upacp"),
    //分享给好友代付
    FRIENDS_PAY_TYPE("friends"),
    //花呗分期
    HBFQ_PAY("flower_divide")
}
