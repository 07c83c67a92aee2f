/*
 * Drives a horizontal auto-scroll cycle on a RecyclerView. startScroll resets the state and posts
 * a ScrollRunnable, which reposts itself every SCROLL_DELAY ms and moves SCROLL_STEP px forward.
 * It turns back after about one screen width or at the end of the list, travels the same distance
 * back, and then stops. stopAutoScroll ends the cycle by clearing running and removing pending
 * callbacks. A touch down in either touch hook calls it, so the user takes over from the
 * animation.
 */
package com.kotlin.common.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import com.veldadex.mobimarketsim.utils.DisplayUtils
import java.lang.ref.WeakReference

@SuppressLint("ClickableViewAccessibility")
class AutoScrollRecyclerView : RecyclerView {

    /**
     * Checked at the start of every tick, so clearing it makes an already queued tick return
     * without scrolling.
     */
    private var running: Boolean = false
    private var autoScrolling: Boolean = false
    /**
     * A single reused instance lets removeCallbacks in stopAutoScroll cancel whichever tick is
     * currently queued.
     */
    private var scrollRunnable: ScrollRunnable = ScrollRunnable(this)
    private var screenWidth = 0

    /**
     * Pixels travelled forward in the current cycle; it decides when to turn back and when the
     * back leg is done.
     */
    private var scrolledOffset = 0
    private var direction: Int = FORWARD_DIRECTION

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        screenWidth = DisplayUtils.getScreenWidth(context)
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        if (e.action == MotionEvent.ACTION_DOWN && running) stopAutoScroll()
        return super.onTouchEvent(e)
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        // Also seen when a child consumes the down event.
        if (e.action == MotionEvent.ACTION_DOWN && running) stopAutoScroll()
        return super.onInterceptTouchEvent(e)
    }

    fun stopAutoScroll() {
        running = false
        removeCallbacks(scrollRunnable)
    }

    fun startScroll() {
        // Cancelling first keeps the old queued tick from running alongside the new one.
        if (running) stopAutoScroll()
        autoScrolling = true
        running = true
        scrolledOffset = 0
        direction = FORWARD_DIRECTION
        postDelayed(scrollRunnable, SCROLL_DELAY)
    }

    class ScrollRunnable(reference: AutoScrollRecyclerView) : Runnable {

        /**
         * Held weakly so a queued tick does not keep the view alive; a cleared reference simply
         * ends the cycle.
         */
        private val viewRef = WeakReference(reference)

        override fun run() {
            val scrollView = viewRef.get() ?: return
            if (!scrollView.running || !scrollView.autoScrolling) return

            when (scrollView.direction) {
                FORWARD_DIRECTION -> {
                    if (!scrollView.canScrollHorizontally(1)) {
                        scrollView.stopAutoScroll()
                        return
                    }
                    // scrollBy stops at the end of the list, so the real change in offset is added
                    // rather than SCROLL_STEP; with only 5 px left, 5 is added.
                    val before = scrollView.computeHorizontalScrollOffset()
                    scrollView.scrollBy(SCROLL_STEP, 0)
                    scrollView.scrolledOffset += scrollView.computeHorizontalScrollOffset() - before
                    // With screenWidth 1080 the forward leg takes 90 ticks of 12 px. If the list
                    // ends sooner it turns back early, and with no room in either direction the
                    // Int.MAX_VALUE state makes the next tick stop.
                    if (scrollView.scrolledOffset < scrollView.screenWidth) {
                        if (scrollView.canScrollHorizontally(1)) {
                            scrollView.direction = FORWARD_DIRECTION
                        } else {
                            if (scrollView.canScrollHorizontally(-1)) {
                                scrollView.direction = BACKWARD_DIRECTION
                            } else {
                                scrollView.direction = Int.MAX_VALUE
                            }
                        }
                    } else {
                        if (scrollView.canScrollHorizontally(-1)) {
                            scrollView.direction = BACKWARD_DIRECTION
                        } else {
                            scrollView.direction = Int.MAX_VALUE
                        }
                    }
                    scrollView.postDelayed(scrollView.scrollRunnable, SCROLL_DELAY)
                }
                BACKWARD_DIRECTION -> {
                    if (!scrollView.canScrollHorizontally(-1)) {
                        scrollView.stopAutoScroll()
                        return
                    }
                    scrollView.scrollBy(-SCROLL_STEP, 0)
                    // The nominal step is subtracted, so the back leg ends once the forward
                    // distance is undone: 1080 px returns in 90 ticks.
                    scrollView.scrolledOffset -= SCROLL_STEP
                    if (scrollView.scrolledOffset <= 0) {
                        scrollView.stopAutoScroll()
                    } else {
                        scrollView.postDelayed(scrollView.scrollRunnable, SCROLL_DELAY)
                    }
                }
                else -> scrollView.stopAutoScroll()
            }
        }
    }

    companion object {
        private const val SCROLL_STEP = 12
        private const val SCROLL_DELAY = 1L
        // Direction states of the scroll cycle; any other value stops it
        private const val FORWARD_DIRECTION = 1
        private const val BACKWARD_DIRECTION = 0
    }
}
