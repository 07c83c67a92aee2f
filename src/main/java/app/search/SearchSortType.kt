package app.search

/**
 * Ordinal positions 0 to 4 match the numbered codes noted below.
 */
enum class SearchSortType {
    SEARCH_HOT,     // 0-热门 (综合)
    SEARCH_SALE,    // 1-销量
    SEARCH_NEW_GOODS_TIME,  // 2-新品
    SEARCH_PRICE_ASC,       // 3.升序 (价格)
    SEARCH_PRICE_DESC,      //4.降序 (价格)
}
