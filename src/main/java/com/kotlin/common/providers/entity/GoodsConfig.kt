package com.kotlin.common.providers.entity

import androidx.annotation.Keep

/**
 * @property isCircle 是否是圆角
 * @property backgroundColorInt 卡片背景颜色
 * @property topPadding 卡片的上部分padding
 */
@Keep
data class GoodsConfig(
        val backgroundColorInt: Int,
        val isCircle: Boolean,
        val topPadding: Int,
        val bottomPadding: Int
)
