/*
 * Observes the load status and switches the given fragment from the refresh view to the failure
 * view when viewModel.error holds DEFAULT_EMPTY or DEFAULT_ERROR. Other states change nothing; the
 * fragment's retry button switches back.
 */
package com.kotlin.ui.discover.discovernew

import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import app.loadstatus.LoadContentStatus
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshView

/**
 * Observer for Status
 */
internal class StateObserver(val viewModel: DiscoverNewViewModel, val fragment: DiscoverNewGoodsFragment) : Observer<LoadContentStatus> {
    /**
     * Reads viewModel.error.value rather than t, which is the same LiveData it observes.
     */
    override fun onChanged(t: LoadContentStatus?) {
        when {
            viewModel.error.value == LoadContentStatus.DEFAULT_EMPTY || viewModel.error.value == LoadContentStatus.DEFAULT_ERROR -> {
                fragment.requireView().findViewById<XRefreshView>(R.id.discoverRefresh).visibility = View.GONE
                fragment.requireView().findViewById<LinearLayout>(R.id.discoverFailed).visibility = View.VISIBLE
            }
        }
    }

}
