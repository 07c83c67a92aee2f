/*
 * GridView that reports taps on areas holding no item through onClickEmptyAreaListener.
 */
package com.kotlin.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.GridView

/**
 * 空白处可点击的GridView
 */
open class EmptyCanClickGridView : GridView {

    var onClickEmptyAreaListener: (() -> Unit)? = null

    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // pointToPosition gives -1 where no item lies. Only an UP there is consumed and reported,
        // while DOWN and MOVE still reach GridView, so item taps and scrolling work as before.
        val position = pointToPosition(event.x.toInt(), event.y.toInt())
        var handler = false
        if (position == -1 && event.action == MotionEvent.ACTION_UP) {
            onClickEmptyAreaListener?.invoke()
            handler = true
        } else {
            handler = super.onTouchEvent(event)
        }
        return handler
    }
}
