/*
 * Runnable that scrolls the given ConsecutiveScrollerLayout back to its top-left origin when it
 * runs.
 */
package com.kotlin.ui.goodsdetail

import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout

class ScrollToTopRunnable(private val layout: ConsecutiveScrollerLayout) : Runnable {
    override fun run() {
        layout.scrollTo(0, 0)
    }
}
