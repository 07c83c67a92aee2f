package com.kotlin.template.entity

/**
 * 信息
 */
data class TemplateBReverseItem(
    val imageUrl: String,
    val targetType: String,
    val targetValue: String,
    val seatId: String
)
