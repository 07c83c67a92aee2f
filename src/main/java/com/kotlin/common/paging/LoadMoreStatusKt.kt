/*
 * Turns a LoadMoreStatus into the matching BaseQuickAdapter load-more call.
 */
package com.kotlin.common.paging

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 设置加载更多状态
 */
fun <T : Any, VH : BaseViewHolder> BaseQuickAdapter<T, VH>.setLoadMoreStatus(loadMoreStatus: LoadMoreStatus) {
    // LOADING falls to the empty else branch and leaves the adapter unchanged.
    when (loadMoreStatus) {
        LoadMoreStatus.COMPLETED -> loadMoreComplete()
        LoadMoreStatus.ERROR -> loadMoreFail()
        LoadMoreStatus.END -> loadMoreEnd()
        else -> { }
    }
}
