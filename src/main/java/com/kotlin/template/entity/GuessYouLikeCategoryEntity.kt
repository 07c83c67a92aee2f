/*
 * Holds one category's id, name, image URL and seat id as plain strings.
 */
package com.kotlin.template.entity

data class GuessYouLikeCategoryEntity(
    val categoryId: String,
    val categoryName: String,
    val categoryImageUrl: String,
    val categorySeatId: String
)
