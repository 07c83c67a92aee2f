/*
 * Load-more states that setLoadMoreStatus maps onto adapter calls.
 */
package com.kotlin.common.paging

/**
 * 加载更多状态
 */
enum class LoadMoreStatus {
    LOADING,
    COMPLETED,
    ERROR,
    END
}
