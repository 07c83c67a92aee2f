/*
 * Pull-refresh header that inflates a fixed layout into itself and ignores every header callback
 * except getHeaderHeight, which returns the last measured height.
 */
package com.kotlin.ui.goodsdetail.header

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.refreshview.headerfooter.HeaderCallback

class StepHeaderView(context: Context) : FrameLayout(context), HeaderCallback {
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_look_browse_step_header, this)
    }
    override fun hide() {

    }

    override fun onMove(force: Double, fromTouch: Int, toTouch: Int) {

    }


    override fun onPrepare() {

    }

    override fun onRelease() {

    }

    override fun onReset() {

    }

    override fun onStateChanged(isRefreshing: Boolean) {

    }

    override fun setRefreshTime(timestamp: Long) {

    }

    override fun show() {

    }
    override fun getHeaderHeight(): Int {
        return measuredHeight
    }
    // Caches child view lookups by id.
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Creates the map on first use and looks each id up once; a null result is stored too, so ids
     * with no view are searched again on every call.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view: View? = viewCache!!.get(id)
        if (view == null) {
            view = findViewById(id)
            viewCache!!.put(id, view)
        }
        return view
    }

    /**
     * Empties the map so later lookups search the view tree again.
     */
    fun clearCache() {
        viewCache?.clear()
    }

}
