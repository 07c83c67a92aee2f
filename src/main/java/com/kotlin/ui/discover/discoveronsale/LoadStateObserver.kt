/*
 * Reacts to load-state changes by hiding the on-sale refresh list and showing the failure layout
 * when loading ends empty or in error.
 */
package com.kotlin.ui.discover.discoveronsale

import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import app.loadstatus.LoadContentStatus
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshView

internal class LoadStateObserver : Observer<LoadContentStatus> {
    
    private final var viewModel: DiscoverOnSaleViewModel
    private final var fragment: DiscoverOnSaleGoodsFragment
    
    constructor(viewModel: DiscoverOnSaleViewModel, fragment: DiscoverOnSaleGoodsFragment) {
        this.viewModel = viewModel
        this.fragment = fragment
    }
    
    override fun onChanged(status: LoadContentStatus) {
        // Reads the view model's current state value, not the status argument; any other state
        // leaves visibility untouched, so nothing here shows the list again.
        if (this.viewModel.state.value == LoadContentStatus.DEFAULT_EMPTY
            || this.viewModel.state.value == LoadContentStatus.DEFAULT_ERROR
        ) {
            val xRefreshView = this.fragment.requireView().findViewById(R.id.rfFindOnSaleGoods) as XRefreshView
            xRefreshView.setVisibility(View.GONE)
            val linearLayout = this.fragment.requireView().findViewById(R.id.discoverFailed) as LinearLayout
            linearLayout.setVisibility(View.VISIBLE)
        }
    }
}
