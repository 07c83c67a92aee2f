/*
 * Maps a boolean onto XRefreshView's start-refresh and stop-refresh calls.
 */
package com.kotlin.common.paging

import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshView

/**
 * 设置XRefreshView是否处于刷新状态
 */
fun XRefreshView.setRefreshing(refreshing: Boolean) {
    if (refreshing) {
        this.startRefresh()
    } else {
        this.stopRefresh()
    }
}
