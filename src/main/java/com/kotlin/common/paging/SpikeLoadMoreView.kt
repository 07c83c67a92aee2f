/*
 * Load-more footer that uses the spike layout. When showEndView is false, getLoadEndViewId returns
 * 0 instead of an end view id.
 */
package com.kotlin.common.paging

import com.chad.library.adapter.base.loadmore.LoadMoreView
import com.veldadex.mobimarketsim.R

/**
 * showEndView 表示是否显示已加载全部的view，false的话隐藏
 */
class SpikeLoadMoreView constructor(private val showEndView: Boolean) : LoadMoreView() {

    override fun getLoadEndViewId(): Int {
        // showEndView is set once in the constructor, so one instance either always or never names
        // an end view.
        return if (showEndView) R.id.load_more_end_view else 0
    }

    override fun getLayoutId(): Int {
        return R.layout.view_spike_load_more
    }

    override fun getLoadFailViewId(): Int {
        return R.id.load_more_load_fail_view
    }

    override fun getLoadingViewId(): Int {
        return R.id.load_more_loading_view
    }
}
