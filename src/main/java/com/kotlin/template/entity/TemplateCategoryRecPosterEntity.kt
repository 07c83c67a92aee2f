/*
 * Wraps a mutable list of CategoryBanner as one multi-item row whose type is always 8000019, so
 * every instance gets the same adapter view type.
 */
package com.kotlin.template.entity

import androidx.annotation.Keep
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.veldadex.mobimarketsim.adapter.CategoryBanner

@Keep
data class TemplateCategoryRecPosterEntity(
    val recPosterEntityList: MutableList<CategoryBanner>
) : MultiItemEntity {
    override fun getItemType(): Int
        = 8000019
}
