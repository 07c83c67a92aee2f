/*
 * Advances a ViewPager one page per interval once startCarousel has enabled it, wrapping from the
 * last page to the first. A Handler posts a single Runnable at absolute uptimes, and
 * startScheduling and stopScheduling guard it with the running flag so at most one chain is
 * pending. Scheduling stops on touch down or move, on detach, and when the view or its window is
 * hidden. It restarts on touch up or cancel, on attach, and on becoming visible. While the pager
 * shows too little of itself, a tick skips the page change but keeps the chain going.
 */
package com.kotlin.common.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.os.SystemClock
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.kotlin.utils.AppLog
import com.veldadex.mobimarketsim.R
import app.util.logTag

/**
 * 轮播的viewPager,
 */
open class CarouselViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : ViewPager(context, attrs) {
    private val intervalMillis: Long
    private val startDelayMillis: Long
    private val handler: Handler
    private val scrollRunnable: Runnable
    private var running = false
    private var carouselEnabled = false
    /**
     * Absolute SystemClock.uptimeMillis time of the next tick; each tick adds intervalMillis to it
     * instead of reading the clock again, so a late run does not push back later ticks.
     */
    private var nextScrollTime: Long = 0


    init {
        val ta = context.obtainStyledAttributes(
                attrs,
                R.styleable.CarouselViewPager)
        // The interval comes from styleable index 1 and defaults to 3000 ms; the start delay comes
        // from index 0 and defaults to 0.
        intervalMillis = ta.getInt(1, 3000).toLong()
        startDelayMillis = ta.getInt(0, 0).toLong()
        ta.recycle()

        handler = Handler()
        scrollRunnable = object : Runnable {
            override fun run() {
                if (!isMostlyVisible) {
                    AppLog.instance.warn(this@CarouselViewPager.logTag(), "对用户不可见,不执行item切换操作")
                    handler.postAtTime(this, nextScrollTime + intervalMillis)
                    nextScrollTime += intervalMillis
                    return
                }

                AppLog.instance.info(this@CarouselViewPager.logTag(),"执行轮询,切换到下一个Item")
                if (adapter != null) {
                    handler.postAtTime(this, nextScrollTime + intervalMillis)
                    nextScrollTime += intervalMillis

                    val current = currentItem
                    // Wraps to 0 after the last page: with 3 pages the order is 0, 1, 2, 0.
                    val nextIndex = if (current == adapter!!.count - 1) 0 else currentItem + 1
                    setCurrentItem(nextIndex)
                }
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        try {
            // Clears ViewPager's private mFirstLayout flag by reflection and re-applies the
            // current item; any exception, such as the field not existing, is swallowed, and
            // scheduling still starts.
            val mFirstLayoutField = ViewPager::class.java.getDeclaredField("mFirstLayout")
            mFirstLayoutField.isAccessible = true
            mFirstLayoutField.set(this, false)
            setCurrentItem(currentItem)
        } catch (e: Exception) {
        }

        startScheduling()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopScheduling()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent?): Boolean {

        return if (ev == null) {
            super.onTouchEvent(ev)
        } else {
            when (ev.action) {
                MotionEvent.ACTION_DOWN -> stopScheduling()
                MotionEvent.ACTION_MOVE -> stopScheduling()
                MotionEvent.ACTION_UP -> {
                    startScheduling()
                }
                MotionEvent.ACTION_CANCEL -> startScheduling()
            }
            super.onTouchEvent(ev)
        }
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility == View.VISIBLE) {
            startScheduling()
        } else {
            stopScheduling()
        }
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        if (visibility == View.VISIBLE) {
            startScheduling()
        } else {
            stopScheduling()
        }
    }


    /**
     * 是否对用户可见（可见面积超过1%）
     */
    private val isMostlyVisible: Boolean
        get() {
            val totalSquare = width * height
            if (totalSquare == 0) {
                return false
            }
            val visibleRect = Rect()
            val drawnRect = if (getLocalVisibleRect(visibleRect)) {
                visibleRect
            } else {
                Rect()
            }
            val visibilityRatio = (drawnRect.right - drawnRect.left) * (drawnRect.bottom - drawnRect.top) * 1.0f / totalSquare
            // Visible area over full area, scaled to a percent and truncated, must exceed 1: a
            // 100x100 pager showing 100x1 pixels gives 1 and counts as hidden, while 100x2 gives 2
            // and counts as visible.
            return (visibilityRatio * 100).toInt() > 1
        }

    private fun startScheduling() {
        if (!carouselEnabled) {
            return
        }

        if (running) {
            return
        }

        // Once the carousel is enabled, starting with no adapter throws, while an adapter with one
        // page or none just leaves the carousel idle.
        if (adapter == null) {
            throw IllegalStateException("开始轮播必须设置数据")
        }

        if (adapter!!.count <= 1) {
            return
        }

        running = true
        // The first tick waits one interval plus the start delay: at uptime 10000 with 3000 and
        // 500 it fires at 13500, and the next one at 16500.
        nextScrollTime = SystemClock.uptimeMillis() + intervalMillis + startDelayMillis
        handler.postAtTime(scrollRunnable, nextScrollTime)
        AppLog.instance.debug(logTag(),"开始轮询")
    }

    /**
     * Has no effect when no chain is pending, so the repeated calls from touch and visibility
     * events do not interfere with each other.
     */
    fun stopScheduling() {
        if (!running) {
            return
        }

        running = false
        handler.removeCallbacks(scrollRunnable)
        AppLog.instance.debug(logTag(),"停止轮询")
    }

    /**
     * Set an adapter first, or startScheduling throws; an optional transformer is installed with
     * reverse drawing order before scheduling begins.
     */
    fun startCarousel(pagerTransformer: PageTransformer? = null) {
        carouselEnabled = true

        pagerTransformer?.let {
            setPageTransformer(true,it)
        }
        startScheduling()
    }
}
