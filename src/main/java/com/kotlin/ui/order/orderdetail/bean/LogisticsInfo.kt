package com.kotlin.ui.order.orderdetail.bean

import androidx.annotation.Keep

/**
 * 物流信息实体
 */
@Keep
data class LogisticsInfo(
    val logisticsPackageNum: Int,//物流包裹数量
    val recentLogisticsTime: String//最新物流时间
)
