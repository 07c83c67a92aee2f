/*
 * ViewPager transformer that scales the centre page between 0.8 and 1 and lifts its neighbours
 * slightly, with pages beyond one position lifted further and pulled inward.
 */
package com.kotlin.common.view.transformer

import android.view.View

import androidx.viewpager.widget.ViewPager

import com.kotlin.utils.dpToPx

import kotlin.math.abs

/**
 * 全屏堆叠式切换
 */
class StackPageTransformer : ViewPager.PageTransformer {

    private companion object {
        private const val MIN_SCALE = 0.8f
        private const val MAX_SCALE = 1.0f
    }

    override fun transformPage(page: View, position: Float) {
        // 中间区域图片0.8至1变化
        val deltaFactor = if (position >= -1 && position <= 1) {
            1.0f - abs(position)
        } else {
            0.0f
        }

        // 指定不同方向的缩放原点位置
        page.pivotX = if (position >= 0) {
            0f
        } else {
            page.width.toFloat()
        }
        // Pivots at the top corner nearest the centre: top-left for the current and right pages,
        // top-right for left pages.
        page.pivotY = 0f

        // 指定缩放位置
        val factor = MIN_SCALE + (MAX_SCALE - MIN_SCALE) * deltaFactor
        page.scaleX = factor
        page.scaleY = factor

        // Both branches give -8 dp at |position| = 1; position 2 gives -8 - 16 = -24 dp.
        page.translationY = if (position >= -1 && position <= 1) {
            // 前方 前低后高
            -8f.dpToPx() * abs(position)
        } else {
            // 两侧正常
            -8f.dpToPx() - (abs(position) - 1) * 16f.dpToPx()
        }

        // At position 2 a page moves 20 dp left and at -2 20 dp right, drawing outer pages toward
        // the centre.
        page.translationX = when {
            position >= 1 -> {
                // 保留间距，后方缩小
                -20f.dpToPx() * (position - 1)
            }
            position <= -1 -> {
                // 保留间距，前一个显示
                20f.dpToPx() * (abs(position) - 1)
            }
            else -> {
                0f
            }
        }
    }
}
