/*
 * Pull-to-refresh header that shows a status text and an animation and hints at an easter egg as
 * the user pulls further. The refresh view drives it through HeaderCallback: onPrepare marks a
 * refresh as running, onReset clears that mark and replays the animation, and onMove picks the
 * hint from the pull distance. Hints change only when easterEggImageLoadSuccess is set and no
 * refresh is running.
 */
package com.kotlin.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.kotlin.ui.main.home.HomeFragment
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.refreshview.headerfooter.HeaderCallback
import kotlinx.android.synthetic.main.layout_easter_egg_header.view.*

class EasterEggRefreshViewHeader : LinearLayout, HeaderCallback {
    // Set by onPrepare and cleared by onReset; while true, onMove leaves the refreshing text
    // alone.
    private var headerRefreshing = false
    var easterEggImageLoadSuccess = false

    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.layout_easter_egg_header, this)
    }

    override fun onPrepare() {
        tvRefreshNotice.setText(R.string.personal_refreshing)
        headerRefreshing = true
    }

    override fun onReset() {
        refreshAnim?.cancelAnimation()

        refreshAnim?.playAnimation()

        tvRefreshNotice.setText(R.string.xlistview_header_hint_normal)
        headerRefreshing = false
    }

    override fun getHeaderHeight(): Int {
        return measuredHeight
    }


    override fun setRefreshTime(lastRefreshTs: Long) {

    }

    override fun hide() {
        visibility = View.GONE
    }

    override fun show() {
        visibility = View.VISIBLE
    }


    override fun onMove(moveDistance: Double, pullHeight: Int, headerHeight: Int) {
        // A pull back to zero or above the start stops the animation.
        if (moveDistance <= 0) {
            refreshAnim?.cancelAnimation()

        }

        if (easterEggImageLoadSuccess) {

            if (headerRefreshing) return

            // The thresholds are multiples of HomeFragment.pullStepHeight(): if it returned 100, a
            // pull below 200 shows the normal hint, 200 to 299 the keep-pulling text, and 300 or
            // more the let-go text.
            tvRefreshNotice.setText(
                    if (pullHeight < 2 * HomeFragment.pullStepHeight()) {
                        R.string.xlistview_header_hint_normal
                    } else if (pullHeight < 3 * HomeFragment.pullStepHeight()) {
                        R.string.keep_pull_have_easter_egg_text
                    } else {
                        R.string.let_go_look_easter_egg_text
                    }
            )
        }
    }

    override fun onStateChanged(refreshing: Boolean) {

    }

    override fun onRelease() {

    }


}
