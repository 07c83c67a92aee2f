/*
 * Scrolls text items left to right in up to two stacked rows. setDanMuData seeds one item per row.
 * A posted DanMuStarter places and animates each item, and its DanMuUpdateListener adds the next
 * string to the same row after 30 px of travel, then removes the item once it passes the view
 * width. When no animator remains the list replays, and stop cancels everything and resets the
 * index.
 */
package com.kotlin.common.view

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.TextView

import com.kotlin.utils.dpToPx
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView

class BazirimDanMuView(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * Index of the next string to show, advanced by every created view, so the rows draw from one
     * shared position in the list.
     */
    private var nextDataIndex: Int = 0
    private var danMuList: List<String>? = null
    /**
     * Running animators; when it empties, the whole list is replayed.
     */
    private val animators = ArrayList<ValueAnimator>()

    @SuppressLint("SetTextI18n")
    private fun createDanMuView(): TextView {
        val textView = BazirimTextView(context)
        textView.setBackgroundResource(R.drawable.shape_solid_66000000_23)
        textView.setTextSize(12.0f)
        textView.gravity = Gravity.CENTER
        textView.setTextColor(Color.parseColor("#ffffff"))
        textView.setPadding(HORIZONTAL_PADDING, 5f.dpToPx().toInt(), HORIZONTAL_PADDING, 5f.dpToPx().toInt())
        textView.includeFontPadding = false
        // getOrNull leaves the text empty if the index has run past the list.
        textView.text = danMuList?.getOrNull(nextDataIndex)
        nextDataIndex++
        return textView
    }

    fun stop() {
        animators.forEach {
            it.cancel()
        }
        animators.clear()
        removeAllViews()
        nextDataIndex = 0
    }

    fun setDanMuData(danMuDataList: List<String>) {
        danMuList = danMuDataList
        // At most MAX_ROWS items start at once, e.g. five strings start rows 0 and 1 with strings
        // 0 and 1.
        val len = if (danMuList!!.size < MAX_ROWS) danMuList!!.size else MAX_ROWS
        for (i in 0 until len) {
            addDanMu(i)
        }
    }

    private fun addDanMu(index: Int) {
        val textView = createDanMuView()
        textView.visibility = INVISIBLE
        val textWidth = textView.paint.measureText(textView.text.toString()) + HORIZONTAL_PADDING * 2
        // Here width is the view's own width: text narrower than the view wraps, and wider text
        // gets its measured width so it is not squeezed to the view.
        val width = if (textWidth < width) LayoutParams.WRAP_CONTENT else textWidth.toInt()
        addView(textView, LayoutParams(width, ITEM_HEIGHT))
        textView.post(DanMuStarter(this, textView, index))
    }

    private class DanMuStarter(
        private val owner: BazirimDanMuView, private val textView: TextView, private val index: Int
    ) : Runnable {
        override fun run() {
            textView.measure(0, 0)
            // The row index sets the top, e.g. row 1 sits at 26 dp + 10 dp = 36 dp.
            textView.y = index * (ITEM_HEIGHT + ROW_GAP)
            textView.x = -textView.measuredWidth.toFloat()
            textView.visibility = View.VISIBLE
            val objectAnimator: ObjectAnimator =
                ObjectAnimator.ofFloat(textView, "translationX", (800 * owner.width - textView.measuredWidth).toFloat())
            // Distance and duration are both scaled by 800, so the item still moves about one view
            // width per 8 seconds; the listener ends it long before the end value.
            objectAnimator.duration = 8000L * 800
            objectAnimator.interpolator = LinearInterpolator()
            objectAnimator.addUpdateListener(DanMuUpdateListener(objectAnimator, this))
            owner.animators.add(objectAnimator)
            objectAnimator.start()
        }

        private class DanMuUpdateListener(
            private val animator: ObjectAnimator, private val starter: DanMuStarter
        ) : ValueAnimator.AnimatorUpdateListener {
            /**
             * Ensures each item spawns at most one follower.
             */
            private var nextTriggered = false

            override fun onAnimationUpdate(animation: ValueAnimator) {
                val currentValue = animation.animatedValue as Float

                if (!nextTriggered) {
                    val shouldTrigger = currentValue >= 30
                    if (shouldTrigger) {
                        // Once the list is used up, the row gets no follower and waits for the
                        // replay.
                        val hasNext = starter.owner.nextDataIndex < starter.owner.danMuList!!.size
                        if (hasNext) {
                            nextTriggered = true
                            starter.owner.addDanMu(starter.index)
                        }
                    }
                }

                val animFinish = currentValue >= starter.owner.width
                if (animFinish) {
                    // Removed from animators before the size check below, so the last finishing
                    // item sees zero.
                    starter.owner.animators.remove(animation)
                    animator.removeUpdateListener(this)
                    animation.cancel()
                    starter.textView.clearAnimation()
                    starter.owner.removeView(starter.textView)

                    // Once every row has scrolled off, start the list over
                    if (starter.owner.animators.size == 0) {
                        starter.owner.nextDataIndex = 0
                        starter.owner.setDanMuData(starter.owner.danMuList!!)
                    }
                }
            }
        }
    }

    companion object {
        private const val MAX_ROWS = 2
        private val ITEM_HEIGHT = 26f.dpToPx().toInt()
        private val ROW_GAP = 10f.dpToPx()
        private val HORIZONTAL_PADDING = 8f.dpToPx().toInt()
    }
}
