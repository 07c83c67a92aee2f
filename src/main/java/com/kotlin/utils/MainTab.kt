package com.kotlin.utils

/**
 * MainTab 枚举类，定义了主页面的 5 个 Tab。
 */
enum class MainTab {
    /** 首页 */
    HOME,

    /** 分类 */
    CATEGORY,

    /** 发现 */
    DISCOVERY,

    /** 购物车 */
    SHOPPING_CART,

    /** 账户中心 */
    PERSON
}
