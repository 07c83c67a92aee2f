/*
 * Bundles one right item and two left items, plus an optional config, into a single row for a
 * multi-type list adapter.
 */
package com.kotlin.template.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.template.TemplateConfig

data class TemplateBReverseItemEntity(
    val config: TemplateConfig?,
    val rightItem: TemplateBReverseItem,
    val leftTopItem: TemplateBReverseItem,
    val leftBottomItem: TemplateBReverseItem,
    var isNavigationItem: Boolean = false
) : MultiItemEntity {
    /**
     * Returns a fixed code, so every instance shares one view type.
     */
    override fun getItemType(): Int {
        return 8000014
    }
}
