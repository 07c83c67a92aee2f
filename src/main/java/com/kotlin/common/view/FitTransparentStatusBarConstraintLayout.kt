/*
 * Keeps content below the status bar. Init replaces any top padding with the status bar height,
 * and onMeasure enlarges an exact parent height by that same amount, so the padding does not eat
 * into the requested content height.
 */
package com.kotlin.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.annotation.Keep
import androidx.constraintlayout.widget.ConstraintLayout
import com.app.hubert.guide.util.ScreenUtils

@Keep
class FitTransparentStatusBarConstraintLayout(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs) {
    init {
        val statusBarHeight = ScreenUtils.getStatusBarHeight(context)
        setPadding(paddingLeft, statusBarHeight, paddingRight, paddingBottom)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val statusBarHeight = ScreenUtils.getStatusBarHeight(context)
        val heightSpecMode = View.MeasureSpec.getMode(heightMeasureSpec)
        val heightSpecSize = View.MeasureSpec.getSize(heightMeasureSpec)
        // Example: with EXACTLY 56px and a 24px status bar, the layout measures 80px. Other modes
        // pass through unchanged.
        if (heightSpecMode == View.MeasureSpec.EXACTLY) {
            super.onMeasure(
                widthMeasureSpec,
                View.MeasureSpec.makeMeasureSpec(statusBarHeight + heightSpecSize, View.MeasureSpec.EXACTLY)
            )
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
