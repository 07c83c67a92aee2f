/*
 * Rounds the corners of a ConstraintLayout by clipping it to a rounded-rectangle outline, with the
 * radius taken from the styled attributes or from setCircleRadius.
 */
package com.kotlin.common.view

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.ViewOutlineProvider
import androidx.constraintlayout.widget.ConstraintLayout
import com.veldadex.mobimarketsim.R

open class BazirimCornerLayout : ConstraintLayout {

    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        val typeArray = context.obtainStyledAttributes(attrs, R.styleable.BazirimCornerLayout)
        setCircleRadius(typeArray.getDimension(0, 0F))
        typeArray.recycle()
    }

    fun setCircleRadius(radiusPx: Float) {
        // Outline providers and clipping need API 21, so older devices keep square corners.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return
        // A positive radius clips to a RoundRectOutlineProvider; zero or a negative value falls
        // back to the background's outline.
        outlineProvider = if (radiusPx > 0) {
            clipToOutline = true
            RoundRectOutlineProvider(radiusPx)
        } else {
            ViewOutlineProvider.BACKGROUND
        }
    }
}
