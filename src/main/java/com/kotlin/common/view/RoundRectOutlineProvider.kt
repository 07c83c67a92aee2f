/*
 * Supplies a rounded-rectangle outline that covers the view's current width and height with a
 * fixed corner radius, which BazirimCornerLayout uses for clipping.
 */
package com.kotlin.common.view

import android.annotation.SuppressLint
import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

@SuppressLint("NewApi")
class RoundRectOutlineProvider(private val radius: Float) : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        outline.setRoundRect(0, 0, view.width, view.height, radius)
    }
}
