package com.kotlin.common.view.danmaku

import android.graphics.Rect
import android.graphics.RectF

// 弹幕项数据类
data class DanmakuItem(
    val text: String,                                 // 弹幕文本
    val textBgRect: RectF,                           // 背景矩形区域
    val textBounds: Rect,                            // 文本边界
    var textX: Float,                                // 文本绘制x坐标
    val textY: Float,                                // 文本绘制y坐标
    val inWhichLine: Int                             // 所在行号
)
