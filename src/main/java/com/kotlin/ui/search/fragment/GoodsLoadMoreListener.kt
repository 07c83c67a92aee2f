/*
 * Load-more listener that never fetches another page. Each request just sets the goods adapter's
 * load-more status to END, so the list ends after its current items.
 */
package com.kotlin.ui.search.fragment

import com.chad.library.adapter.base.BaseQuickAdapter
import com.kotlin.common.paging.LoadMoreStatus
import com.kotlin.common.paging.setLoadMoreStatus
import app.search.adapter.GoodsMultiItemAdapter

/**
 * 更多加载监听
 */
/* synthetic */
internal class GoodsLoadMoreListener(private val adapter: GoodsMultiItemAdapter) : BaseQuickAdapter.RequestLoadMoreListener {

    override fun onLoadMoreRequested() {
        adapter.setLoadMoreStatus(LoadMoreStatus.END)
    }

}
