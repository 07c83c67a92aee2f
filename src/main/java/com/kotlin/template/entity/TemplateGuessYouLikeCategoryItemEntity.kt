/*
 * Bundles an optional config with a mutable category list as a single item for a multi-type
 * adapter.
 */
package com.kotlin.template.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.template.TemplateConfig

data class TemplateGuessYouLikeCategoryItemEntity(
    val config: TemplateConfig?,
    val categoryList: MutableList<GuessYouLikeCategoryEntity>
) : MultiItemEntity {
    /**
     * The adapter uses this fixed code to pick the item's layout.
     */
    override fun getItemType(): Int = 7000008
}
