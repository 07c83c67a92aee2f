package com.kotlin.template.entity

/**
 * Banner Data Type
 */
data class BannerImageData(
    val imageUrl: String,
    val imageTargetType: String,
    val imageTargerValue: String,
    val imageSetId: String
)
