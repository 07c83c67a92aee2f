/*
 * Copies the pull-to-refresh header state onto Main.sideShareView. Its refreshing flag is turned
 * on when a refresh starts and off when it ends.
 */
package com.kotlin.ui.main.personal

import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshViewHeader
import com.veldadex.mobimarketsim.ui.Main

class RefreshCallback : XRefreshViewHeader.RefreshListener {

    override fun onRefresh() {
        Main.sideShareView.setRefreshing(true)
    }

    override fun onRefreshEnd() {
        Main.sideShareView.setRefreshing(false)
    }
}
