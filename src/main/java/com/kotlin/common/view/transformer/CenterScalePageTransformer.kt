/*
 * ViewPager transformer that scales pages about their centre and shifts all of them right. Scale
 * is 1 at position 0, 0.8 at ±1 and back to 1 at ±2; position 0.5 gives 0.9.
 */
package com.kotlin.common.view.transformer

import android.view.View

import androidx.viewpager.widget.ViewPager

import com.kotlin.utils.dpToPx

import kotlin.math.abs

class CenterScalePageTransformer : ViewPager.PageTransformer {

    private companion object {
        private const val MIN_SCALE = 0.8f
        private const val MAX_SCALE = 1f
    }

    override fun transformPage(page: View, position: Float) {
        val deltaFactor = when (position) {
            in -1f..1f -> 1f - abs(position)
            in -2f..2f -> abs(position) - 1f
            else -> 3f - abs(position)
        }
        // 以页面中心为缩放原点
        page.pivotX = page.width / 2f
        page.pivotY = page.height / 2f
        val factor = MIN_SCALE + (MAX_SCALE - MIN_SCALE) * deltaFactor
        page.scaleX = factor
        page.scaleY = factor
        page.translationX = when {
            // Every page shifts right by 62.5 dp, less 5 dp per unit on the right: 57.5 dp at
            // position 1, 67.5 dp at -1.
            position >= 0 -> (-5f.dpToPx() * abs(position)) + 62.5f.dpToPx()
            else -> (5f.dpToPx() * abs(position)) + 62.5f.dpToPx()
        }
    }
}
