/*
 * Holds one tracking row's display text and the flags the adapter reads to pick icon style and
 * which lines to show.
 */
package com.kotlin.ui.order.aftersale.moneytrack.bean

import androidx.annotation.Keep

@Keep
data class MoneyTrackItemInfo(
    val infoTitle: String, //tracking信息标题
    val infoContent: String, //tracking信息内容
    val infoTime: String, //tracking更新时间
    val newestMoneyTrackInfo: Boolean, //是否为最新tracking信息
    val topLineNeedShow: Boolean, //顶部竖线是否显示
    val bottomLineNeedShow: Boolean, //底部竖线是否显示
    val needShowDivider: Boolean //底部分割线是否显示
)
