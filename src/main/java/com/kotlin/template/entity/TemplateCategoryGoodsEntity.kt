/*
 * Wraps a mutable list of CategoryGoodsEntity as one multi-item row whose type is always 8000020.
 */
package com.kotlin.template.entity

import androidx.annotation.Keep
import com.chad.library.adapter.base.entity.MultiItemEntity

@Keep
data class TemplateCategoryGoodsEntity(
    val categoryGoodsEntityList: MutableList<CategoryGoodsEntity>,
) : MultiItemEntity {
    override fun getItemType(): Int
        = 8000020
}
