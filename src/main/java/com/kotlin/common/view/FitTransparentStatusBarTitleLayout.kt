/*
 * This is the FrameLayout counterpart of the constraint version. Its top padding becomes the
 * status bar height, and an exact height spec grows by that height so children keep the full
 * requested height under the padding.
 */
package com.kotlin.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.Keep
import com.app.hubert.guide.util.ScreenUtils

@Keep
class FitTransparentStatusBarTitleLayout(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs) {
    init {
        val statusBarHeight = ScreenUtils.getStatusBarHeight(context)
        setPadding(paddingLeft, statusBarHeight, paddingRight, paddingBottom)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val statusBarHeight = ScreenUtils.getStatusBarHeight(context)
        val heightSpecMode = View.MeasureSpec.getMode(heightMeasureSpec)
        val heightSpecSize = View.MeasureSpec.getSize(heightMeasureSpec)
        // AT_MOST and UNSPECIFIED specs go through untouched, so wrap-content sizing simply
        // includes the added padding.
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
