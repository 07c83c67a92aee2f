package com.kotlin.api.domain.search

/**
 * 搜索源常量类
 */
object SearchKeyConstants {
    // 热搜
    const val HOT_SEARCH_KEY = "hot_search"

    // 分类
    const val CATEGORY_KEY = "category"
}
