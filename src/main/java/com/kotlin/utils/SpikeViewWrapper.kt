/*
 * Sets equal left and right margins on a CardView, given in dp, and ties its corner radius, and
 * optionally its elevation, to that margin. A margin of 8 gives a radius of 8 dp and an elevation
 * of 4 dp, while 0 or less sets both to zero.
 */
package com.kotlin.utils

import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.cardview.widget.CardView

class SpikeViewWrapper(
    private val view: CardView,
    private val isNeedCardElevation: Boolean,
) {
    @Keep
    fun setMargin(margin: Int) {
        val marginLayoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
        marginLayoutParams.leftMargin = margin.toFloat().dpToPx().toInt()
        marginLayoutParams.rightMargin = margin.toFloat().dpToPx().toInt()
        view.layoutParams = marginLayoutParams
        if (margin > 0) {
            if (isNeedCardElevation) {
                view.cardElevation = (margin.toFloat() / 2).dpToPx()
            }
            view.radius = margin.toFloat().dpToPx()
        } else {
            if (isNeedCardElevation) {
                view.cardElevation = 0f
            }
            view.radius = 0f
        }
    }
}
