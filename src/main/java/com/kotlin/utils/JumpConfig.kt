package com.kotlin.utils

import com.kotlin.page.FromPageInfo

/**
 * 跳转配置：目标类型、目标值、透传参数和来源页面。JumpRouter.jumpActivity 按 targetType 选页面，
 * 把 targetValue 交给它；extras 只有商品详情读取（goodsImageUrl、goodsName）。
 */
data class JumpConfig(
    val targetType: String,
    val targetValue: String?,
    val extras: Map<String, String>?,
    val fromPageInfo: FromPageInfo
)
