/*
 * Holds one payment option: its PayType, recommendation flag, optional tip, detail info and
 * optional extension.
 */
package com.kotlin.common.pay.info

import com.kotlin.common.pay.PayType
import com.kotlin.ui.order.makeorder.bean.PayDetailInfo

data class Payment(
    val type: PayType,
    val isRecommendPayType: Boolean,
    val payClientTip: String?,
    val payDetailInfo: PayDetailInfo,
    val extend: PaymentExtend?
)
