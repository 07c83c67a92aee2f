/*
 * A Scroller that runs every scroll for one fixed time, set through setDuration and 1000 ms by
 * default, whatever duration the caller of startScroll asks for.
 */
package com.veldadex.mobimarketsim.selfview.circleviewpager

import android.content.Context
import android.view.animation.Interpolator
import android.widget.Scroller

class DurationScroller : Scroller {

    /** 时间 / 毫秒 **/
    private var duration = 1000

    constructor(context: Context?, interpolator: Interpolator?) : super(context, interpolator)

    fun setDuration(duration: Int) {
        this.duration = duration
    }

    override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int) {
        super.startScroll(startX, startY, dx, dy, duration)
    }

    /**
     * The caller's duration argument is ignored in favour of the field, so a new setDuration value
     * applies to scrolls started after it.
     */
    override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
        super.startScroll(startX, startY, dx, dy, this.duration)
    }
}
