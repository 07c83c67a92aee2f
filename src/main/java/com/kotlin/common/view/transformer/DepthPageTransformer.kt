/*
 * ViewPager transformer that shrinks and fades pages linearly with distance from the centre, from
 * 1 at position 0 to 0.5 at ±1; position -0.5 gives scale and alpha 0.75. Beyond ±1 the same
 * formula keeps falling, reaching 0 at ±2.
 */
package com.kotlin.common.view.transformer

import android.view.View

import androidx.viewpager.widget.ViewPager

/**
 * 自定义ViewPager切换Transformer
 * 深度切换
 */
class DepthPageTransformer : ViewPager.PageTransformer {

    private companion object {
        private const val MIN_SCALE = 0.5f

        /**
         * ViewPager中不存在选中分割（前方，后方）多个子View
         * 所以不存在缩放>1的情况
         */
        private const val MAX_SCALE = 1.0f

        private const val MIN_ALPHA = 0.5f
        private const val MAX_ALPHA = 1.0f
    }

    /**
     * @param position 当前 View 处于其他View的位置索引
     * position == 0 时处于中心位置 其他情况则处于左方或者后方
     * position < 0 && position > -1 左方
     * position == -1 屏幕左方仅有一个宽度距离
     * position < -1 不处于前方或后方
     */
    override fun transformPage(page: View, position: Float) {
        // 指定缩放原点位置
        page.pivotX = if (position < 0) page.width.toFloat() else 0f
        // The pivot sits 8/13 of the height down; left pages pivot on their right edge and others
        // on their left, so each shrinks toward the centre page.
        page.pivotY = page.height / 13f * 8

        // 指定位置缩放大小
        val scaleFactor =
            MIN_SCALE + (MAX_SCALE - MIN_SCALE) * (if (position < 0) 1 + position else 1 - position)
        page.scaleX = scaleFactor
        page.scaleY = scaleFactor

        // 指定透明度
        val alphaFactor = MIN_ALPHA + (MAX_ALPHA - MIN_ALPHA) * (if (position < 0) 1 + position else 1 - position)
        page.alpha = alphaFactor
    }
}
