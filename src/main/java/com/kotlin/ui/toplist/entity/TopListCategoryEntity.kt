/*
 * Immutable id and name pair for one top-list category, and @Keep protects it from code shrinking.
 */
package com.kotlin.ui.toplist.entity

import androidx.annotation.Keep

@Keep
data class TopListCategoryEntity(
        /**
         * 分类 id
         */
        val categoryId: String,
        /**
         * 分类名
         */
        val categoryName: String)
