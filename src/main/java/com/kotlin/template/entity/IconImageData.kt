/*
 * Pairs an image URL with a price, both kept as strings.
 */
package com.kotlin.template.entity

data class IconImageData(
    val imageUrl: String,
    val price: String
)
