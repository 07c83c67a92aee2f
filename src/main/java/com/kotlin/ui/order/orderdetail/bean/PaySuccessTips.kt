/*
 * Carries a payment-success tip: its text, icon image URL, jump type and optional jump value.
 */
package com.kotlin.ui.order.orderdetail.bean

import androidx.annotation.Keep

@Keep
data class PaySuccessTips(val tipsForPaySuccess:String,
                          val tipsIconImageUrl:String,
                          val tipsJumpType:String,// 跳转类型
                          val tipsJumpValue:String?)// 跳转值
