/*
 * Draws a dotted vertical line by stamping small circles 10 dp apart along an invisible contour
 * that runs from 5 dp below the top to the bottom edge. For example, a 100 dp tall view gets dots
 * near y = 5, 15 and 25 dp, and so on down.
 */
package com.kotlin.ui.order.collectdomicile.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathDashPathEffect
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.kotlin.utils.dpToPx
import com.veldadex.mobimarketsim.R

class CirclePathEffectView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val circleRadius = dpToPx(1.5f)
        val dashAdvance = dpToPx(10f)
        val startY = dpToPx(5f)

        // The circle is the stamp shape, and the vertical line is the contour it is stamped along.
        val shape = Path().apply {
            // The circle sits at x = width/2 while the contour runs along x = 0. Each stamp is
            // offset by this amount, so the dots end up centred horizontally.
            addCircle((width / 2).toFloat(), 0f, circleRadius, Path.Direction.CW)
        }
        val path = Path().apply {
            moveTo(0f, startY)
            lineTo(0f, height.toFloat())
        }
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            color = ContextCompat.getColor(context, R.color.gray_e7e0e0)
            // A phase of 0 puts the first dot at the contour's start. TRANSLATE keeps the shape
            // unrotated, so its horizontal offset is not turned along the line's downward
            // direction.
            pathEffect = PathDashPathEffect(shape, dashAdvance, 0f, PathDashPathEffect.Style.TRANSLATE)
        }
        canvas.drawPath(path, paint)
    }
}
