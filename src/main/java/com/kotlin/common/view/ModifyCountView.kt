/*
 * A minus, count and plus stepper built from an inflated layout. bindCount sets the bounds and the
 * number shown. Taps never change the text themselves: they read the shown count, check it against
 * the bounds, and pass the proposed value to onCountModifyListener. The caller must then call
 * bindCount again to display it.
 */
package com.kotlin.common.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import app.util.ContextUtils
import app.util.onContinuousClick
import app.util.parseColorOr
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView

@SuppressLint("InflateParams")
class ModifyCountView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    /**
     * Both bounds stay at -1 until bindCount runs.
     */
    private var maxCount = -1
    private var minCount = -1
    var onCountModifyListener: ((Int) -> Unit)? = null

    init {
        addView(LayoutInflater.from(getContext()).inflate(R.layout.layout_modify_count, null))
        findViewById<FrameLayout>(R.id.flSubCountContainer).onContinuousClick {
            val tvCount = findViewById<TextView>(R.id.tvCount)
            // Empty or unparsable text counts as 0. Example: with bounds 1..5 and text "1", the
            // toast shows instead of proposing 0.
            val currentCount = tvCount.text.toString().toIntOrNull() ?: 0
            if (currentCount <= minCount) {
                ContextUtils.showToastById(context, R.string.already_can_not_sub_anymore_text)
            } else {
                onCountModifyListener?.invoke(currentCount - 1)
            }
        }
        findViewById<FrameLayout>(R.id.flAddCountContainer).onContinuousClick {
            val tvCount = findViewById<TextView>(R.id.tvCount)
            val currentCount = tvCount.text.toString().toIntOrNull() ?: 0
            if (currentCount >= maxCount) {
                ContextUtils.showToastById(context, R.string.already_can_not_buy_anymore_text)
            } else {
                onCountModifyListener?.invoke(currentCount + 1)
            }
        }
    }

    fun bindCount(maxCount: Int, minCount: Int, count: Int) {
        this.maxCount = maxCount
        this.minCount = minCount
        // The shown value is clamped; for example, max 5, min 1 and count 9 shows 5. The colours
        // below test the unclamped count, with grey marking a blocked direction.
        val currentCount = if (count > maxCount) maxCount else if (count < minCount) minCount else count
        findViewById<TextView>(R.id.tvCount).text = currentCount.toString()
        findViewById<TextView>(R.id.tvSubCount).setTextColor((if (count <= minCount) "#bebebe" else "#4a4a4a").parseColorOr())
        findViewById<BazirimTextView>(R.id.tvAddCount).setTextColor((if (count < maxCount) "#4a4a4a" else "#bebebe").parseColorOr())
    }
}
