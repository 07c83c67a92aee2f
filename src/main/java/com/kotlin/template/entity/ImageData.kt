/*
 * Immutable image record whose target, set id and price are all strings.
 */
package com.kotlin.template.entity

data class ImageData(
        val imageUrl: String,
        val imageTargetType: String,
        val imageTargetValue: String,
        val imageSetId: String,
        val price: String
        )
