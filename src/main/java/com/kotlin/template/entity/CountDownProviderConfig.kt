/*
 * Holds display settings for a countdown block: top and bottom padding in dp, background shape and
 * style, and colors for its title and time parts.
 */
package com.kotlin.template.entity

data class CountDownProviderConfig(
    // padding
    val topPaddingDp:Float,
    val bottomPaddingDp:Float,
    // 背景样式
    val isCircle:Boolean,
    val backgroundStyle:String,
    val backgroundColor:String,
    val backgroundImage:String,
    // 内部背景颜色
    val innerBackgroundColor:String,
    // 标题文字颜色
    val titleColor:String,
    // 时间模块
    val timeColor:String,
    val timeTextColor:String,
    val timeBackgroundColor:String,

)
