/*
 * Adds a rounded-corner clip to the carousel pager. The radius is read in pixels from styleable
 * index 0 and defaults to 0. On API levels below Lollipop the radius is ignored.
 */
package com.kotlin.common.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Outline
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import com.veldadex.mobimarketsim.R

/**
 * 圆形角的轮播viewPager
 */
class CircleCornerCarouselViewPager(context: Context, attrs: AttributeSet? = null) : CarouselViewPager(context, attrs) {

    init {
        val ta = context.obtainStyledAttributes(attrs,
                R.styleable.CircleCornerCarouselViewPager)
        val radius = ta.getDimension(0, 0F)
        setCircleRadius(radius)
        ta.recycle()
    }

    fun setCircleRadius(radius: Float) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return
        }
        var outlineProvider: ViewOutlineProvider?
        if (radius > 0) {
            clipToOutline = true
            outlineProvider = CircleCornerOutlineProvider(radius)
        } else {
            outlineProvider = ViewOutlineProvider.BACKGROUND
        }
        this.outlineProvider = outlineProvider
    }

    @SuppressLint("NewApi")
    private class CircleCornerOutlineProvider(private val radiusPx: Float) : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            outline.setRoundRect(0, 0, view.width, view.height, radiusPx)
        }

    }


}
