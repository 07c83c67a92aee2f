package com.kotlin.template.entity

object TemplateConstants {
    //#region 常用数值常量
    const val VALUE_0: String = "0"
    /**
     * These hold the same strings as the STATE constants, so the two groups compare equal.
     */
    const val VALUE_1: String = "1"
    const val VALUE_2: String = "2"
    //#endregion

    //#region 状态常量
    const val STATE_0: String = "0"
    const val STATE_1: String = "1"
    /**
     * This has the same value as STATE_1, so checks against either match identical input.
     */
    const val STATE_1_ALT: String = "1"
    const val STATE_2: String = "2"
    //#endregion

    //#region 展示类型
    const val SHOW_SINGLE: String = "single"     // 单个
    const val SHOW_SLIDE: String = "slide"     // 轮播
    const val SHOW_CUSTOM: String = "custome"     // 自定义（注意是 custome，不是 custom）
    //#endregion

    //#region 项类型常量
    const val ITEM_TYPE_A: Int = 100001
    const val ITEM_TYPE_B: Int = 100002
    //#endregion
}
