/*
 * Supplies the load-more footer with its layout and the ids of its loading, failed and all-loaded
 * views; it is open so subclasses can replace any of them.
 */
package com.kotlin.common.paging

import com.chad.library.adapter.base.loadmore.LoadMoreView
import com.veldadex.mobimarketsim.R

open class CommonLoadMoreView : LoadMoreView() {

    override fun getLoadFailViewId(): Int {
        return R.id.load_more_load_fail_view
    }

    override fun getLayoutId(): Int {
        return R.layout.view_load_more_common
    }

    override fun getLoadingViewId(): Int {
        return R.id.load_more_loading_view
    }

    override fun getLoadEndViewId(): Int {
        return R.id.load_more_end_view
    }
}
