package com.kotlin.template.entity

/**
 * 信息
 */
data class Banner(
    val imageUrl: String,
    val imageTargetType: String,
    val imageTargerValue: String,
    val imageSetId: String
)
