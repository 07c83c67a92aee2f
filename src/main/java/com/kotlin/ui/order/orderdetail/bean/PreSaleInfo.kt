package com.kotlin.ui.order.orderdetail.bean

import androidx.annotation.Keep

/**
 * 预售
 */
@Keep
data class PreSaleInfo(val timeIntro:String?,// 预售语第一段
                       val intro: String? // 预售语第二段
)
