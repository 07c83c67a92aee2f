/*
 * Shows one HTML text in two views, a collapsed one and a scrollable expanded one, and swaps which
 * is visible when the toggle label is tapped. The toggle flips the shared expanded flag, reports
 * the new state to onExpandStateChangeListener, and switches the label's left icon and text
 * between the expand and put-away forms. Tapping the expanded text also collapses it, but without
 * notifying the listener. setText fills both views, so either state shows the same content.
 */
package com.kotlin.common.view

import android.content.Context
import android.text.Html
import android.text.method.ScrollingMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView

class BuyShowExpandTextView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    /**
     * Shared by both click handlers; true means the expanded view is the one shown and the label
     * offers to put it away.
     */
    private var expanded = false
    private lateinit var contentView: BazirimTextView
    private lateinit var expandView: BazirimTextView
    private lateinit var showButton: BazirimTextView
    var onExpandStateChangeListener: ((Boolean) -> Unit)? = null

    init {
        val rootView = LayoutInflater.from(context).inflate(R.layout.layout_buy_show_expand_text_view, null)
        addView(rootView)

        contentView = rootView.findViewById(R.id.tvContent)
        expandView = rootView.findViewById(R.id.tvContentExpand)
        // Lets the expanded text scroll inside its own bounds when it is taller than the view.
        expandView.movementMethod = ScrollingMovementMethod.getInstance()
        showButton = rootView.findViewById(R.id.tvShow)
        expandView.setOnClickListener {
            // Acts only in the expanded state, so a tap here while collapsed does nothing; it
            // restores the collapsed view and the down icon but does not invoke
            // onExpandStateChangeListener.
            if (expanded) {
                expanded = !expanded
                contentView.visibility = if (expanded) GONE else VISIBLE
                expandView.visibility = if (expanded) VISIBLE else GONE
                showButton.setCompoundDrawablesWithIntrinsicBounds(
                        showButton.context.resources.getDrawable(R.drawable.buy_show_down),
                        null,
                        null,
                        null)
                showButton.setText(showButton.resources.getString(R.string.content_expansion))
            }
        }
        showButton.setOnClickListener {
            expanded = !expanded
            // The listener runs after the flip, so it receives the new state: true right after
            // expanding, false right after collapsing.
            onExpandStateChangeListener?.invoke(expanded)
            contentView.visibility = if (expanded) GONE else VISIBLE
            expandView.visibility = if (expanded) VISIBLE else GONE
            if (expanded) {
                showButton.setCompoundDrawablesWithIntrinsicBounds(
                        showButton.context.resources.getDrawable(R.drawable.buy_show_up),
                        null,
                        null,
                        null)
                showButton.setText(showButton.resources.getString(R.string.content_put_away))
            } else {
                showButton.setCompoundDrawablesWithIntrinsicBounds(
                        showButton.context.resources.getDrawable(R.drawable.buy_show_down),
                        null,
                        null,
                        null)
                showButton.setText(showButton.resources.getString(R.string.content_expansion))
            }
        }
    }

    /**
     * Both views get the same parsed HTML, so switching state never shows stale text; the views
     * are bound in init, so this can be called any time after construction.
     */
    fun setText(content: String) {
        @Suppress("DEPRECATION")
        contentView.text = Html.fromHtml(content)
        @Suppress("DEPRECATION")
        expandView.text = Html.fromHtml(content)
    }
}
