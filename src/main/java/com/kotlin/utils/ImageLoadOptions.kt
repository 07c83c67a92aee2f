/*
 * Holds the display settings for one Glide load, read by buildRequestOptions in ImageLoaderKt. The
 * fields are public @JvmField, so Kotlin can set them in apply blocks while Java can chain the
 * setters.
 */
package com.kotlin.utils

import androidx.annotation.DrawableRes

/**
 * 图片加载选项
 */
class ImageLoadOptions {
    @DrawableRes
    @JvmField var placeholder: Int = 0  // 默认不显示占位图

    @DrawableRes
    @JvmField var error: Int = 0  // 默认不显示错误图

    @DrawableRes
    @JvmField var fallback: Int = 0  // 默认不显示回退图

    /**
     * Uniform radius in pixels, used only when all four per-corner radii are 0, because
     * buildRequestOptions checks the corners first.
     */
    @JvmField var radius: Int = 0  // 默认不使用圆角
    /**
     * Per-corner radii in pixels; any value above 0 switches to GranularRoundedCorners, and a
     * corner left at 0 stays square.
     */
    @JvmField var topLeftRadius: Float = 0f      // 左上圆角
    @JvmField var topRightRadius: Float = 0f     // 右上圆角
    @JvmField var bottomLeftRadius: Float = 0f   // 左下圆角
    @JvmField var bottomRightRadius: Float = 0f  // 右下圆角

    @JvmField var circleCrop: Boolean = false  // 默认不圆形裁剪

    /*是否显示交叉渐入效果*/
    @JvmField var crossFadeEnabled: Boolean = true // 默认显示渐入效果

    /**
     * 是否保持宽高比
     * - true: 使用 CenterCrop，保持宽高比，可能会裁剪图片
     * - false: 使用 FitXYTransformation
     */
    @JvmField var centerCrop: Boolean = true  // 默认保持宽高比

    /* Setter calls (Kotlin and Java) return these options, so they can be chained. */
    fun setPlaceholder(@DrawableRes placeholder: Int) = apply { this.placeholder = placeholder }
    fun setError(@DrawableRes error: Int) = apply { this.error = error }
    fun setFallback(@DrawableRes fallback: Int) = apply { this.fallback = fallback }
    fun setRadius(radius: Int) = apply { this.radius = radius }
    fun setTopLeftRadius(radius: Float) = apply { topLeftRadius = radius }
    fun setTopRightRadius(radius: Float) = apply { topRightRadius = radius }
    fun setBottomLeftRadius(radius: Float) = apply { bottomLeftRadius = radius }
    fun setBottomRightRadius(radius: Float) = apply { bottomRightRadius = radius }
    fun setCircleCrop(circleCrop: Boolean) = apply { this.circleCrop = circleCrop }
    /**
     * Only the URL overload of loadImage reads this, for its 300ms cross-fade; the Uri, Drawable
     * and resource overloads set no transition.
     */
    fun setCrossFadeEnabled(enabled: Boolean) = apply { crossFadeEnabled = enabled }
    /**
     * This also picks the crop paired with rounded corners: false swaps CenterCrop for
     * FitXYTransformation, and with no radius set, false adds no transform at all.
     */
    fun setCenterCrop(centerCrop: Boolean) = apply { this.centerCrop = centerCrop }
}
