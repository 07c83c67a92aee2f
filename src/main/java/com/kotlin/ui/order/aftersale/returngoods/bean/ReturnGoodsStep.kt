package com.kotlin.ui.order.aftersale.returngoods.bean

import androidx.annotation.Keep

/**
 * 退货步骤数据类 
 */
@Keep
data class ReturnGoodsStep(
    val content: String,  //步骤内容
    val stepIndex: Int  //步骤序号
)
