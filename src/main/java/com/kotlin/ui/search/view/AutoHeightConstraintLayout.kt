/*
 * Measures to the full height of its content, ignoring the parent's height limit; width follows
 * the parent's spec unchanged.
 */
package com.kotlin.ui.search.view

import android.content.Context
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout

class AutoHeightConstraintLayout : ConstraintLayout {

    constructor(context: Context): super(context)

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // MAX_VALUE shr 2 still fits in a MeasureSpec's size bits, so this AT_MOST spec acts as no
        // height limit at all.
        super.onMeasure(
            widthMeasureSpec,
            MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE shr 2, MeasureSpec.AT_MOST));
    }
}
