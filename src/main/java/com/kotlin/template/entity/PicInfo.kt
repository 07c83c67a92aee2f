/*
 * Describes an image with its ratio, target type and value, and seat id.
 */
package com.kotlin.template.entity

data class PicInfo(
    val imageUrl: String,
    val ratio: Float,
    val targetType: String,
    val targetValue: String,
    val seatId: String,
)
