package com.veldadex.mobimarketsim.adapter

/**
 * 分类页推荐海报：图片、跳转类型、跳转参数、坑位id
 */
data class CategoryBanner(
    val imageUrl: String,
    val targetType: String,
    val targetValue: String,
    val seatId: String
)
