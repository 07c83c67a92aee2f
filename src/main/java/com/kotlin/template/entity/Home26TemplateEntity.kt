/*
 * Holds one block of icon items with a title for a multi-item list. The adapter reads its item
 * type to choose how to render it.
 */
package com.kotlin.template.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.template.TemplateConfig

data class Home26TemplateEntity(
    val config: TemplateConfig? = TemplateConfig("#f3f3f3",false,0,0),
    val templateTitle: String,
    val showTitle: Boolean,
    val specialId: String,
    val items: List<IconItemData>,
    var isNavigationItem:Boolean = false
) : MultiItemEntity {
    override fun getItemType(): Int {
        return 9000004
    }

    override fun toString(): String {
        return "TemplateHome26ItemEntity(config=$config, templateTitle=$templateTitle, showTitle=$showTitle" +
                ", specialId=$specialId, items=$items, isNavigationItem=$isNavigationItem)"
    }
}
