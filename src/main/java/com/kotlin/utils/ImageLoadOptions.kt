package com.kotlin.utils

import androidx.annotation.DrawableRes

/**
 * 图片加载选项
 */
class ImageLoadOptions {
    /**
     * 0 means no image for placeholder, error and fallback.
     */
    @DrawableRes
    var placeholder: Int = 0  // 默认不显示占位图

    @DrawableRes
    var error: Int = 0  // 默认不显示错误图

    @DrawableRes
    var fallback: Int = 0  // 默认不显示回退图

    /**
     * Whole pixels, used only when all four corner radii are 0.
     */
    var radius: Int = 0  // 默认不使用圆角
    /**
     * Per-corner radii in pixels; any value above 0 makes them win over radius.
     */
    var topLeftRadius: Float = 0f      // 左上圆角
    var topRightRadius: Float = 0f     // 右上圆角
    var bottomLeftRadius: Float = 0f   // 左下圆角
    var bottomRightRadius: Float = 0f  // 右下圆角

    var circleCrop: Boolean = false  // 默认不圆形裁剪

    /*是否显示交叉渐入效果*/
    var crossFadeEnabled: Boolean = true // 默认显示渐入效果

    /**
     * 是否保持宽高比
     * - true: 使用 CenterCrop，保持宽高比，可能会裁剪图片
     * - false: 使用 FitXYTransformation
     */
    var centerCrop: Boolean = true  // 默认保持宽高比
}
