/*
 * Load-more footer that reuses the common view ids but inflates view_load_more_common_white.
 */
package com.kotlin.common.paging

import com.chad.library.adapter.base.loadmore.LoadMoreView
import com.veldadex.mobimarketsim.R

class WhiteLoadMoreView : LoadMoreView() {

    override fun getLoadFailViewId(): Int {
        return R.id.load_more_load_fail_view
    }

    /**
     * Only the layout differs from CommonLoadMoreView. The three ids match it, so this layout must
     * contain views with those ids.
     */
    override fun getLayoutId(): Int {
        return R.layout.view_load_more_common_white
    }

    override fun getLoadingViewId(): Int {
        return R.id.load_more_loading_view
    }

    override fun getLoadEndViewId(): Int {
        return R.id.load_more_end_view
    }
}
