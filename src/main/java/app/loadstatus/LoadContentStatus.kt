package app.loadstatus

/**
 * Each value except SUCCESS maps to one callback class in setLoadContentStatus. SUCCESS shows the
 * wrapped content. Matching is by name, so reordering has no effect there.
 */
enum class LoadContentStatus {
    DEFAULT_LOADING,//默认加载动画
    TOP_LOADING,//列表顶部的动画
    SUCCESS,//加载成功的状态
    DEFAULT_ERROR,//默认错误页面
    DEFAULT_EMPTY,//默认空内容页面
    COMMENT_CENTER_EMPTY,//评论空的页面
    MESSAGE_EMPTY,//消息空的页面
    VOUCHER_LIST_EMPTY,//优惠券空的页面
    VOUCHER_LIST_NOT_LOGIN,//优惠券未登陆页面
    VOUCHER_GOODS_LIST_EMPTY,//优惠券商品空页面
    BROWSE_GOODS_HISTORY_EMPTY,//浏览历史空页面
    GOODS_LIST_EMPTY,//商品列表空页面
    CATEGORY_GOODS_LIST_EMPTY,//分类商品列表空页面
    VIEW_TRANSPARENT_BACKGROUND,//view的透明背景页面
    LIVE_ROOM_INVALID,//直播间失效页面
    RECOMMEND_GOODS_EMPTY,//推荐商品空页面
    SEARCH_ORDER_EMPTY,//搜索订单空页面
    SEARCH_COLLECT_EMPTY,//搜索收藏空页面
}
