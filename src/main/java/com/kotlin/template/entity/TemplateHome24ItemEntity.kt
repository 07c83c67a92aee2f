/*
 * Models one titled template row of icon items, shown in a multi-type list.
 */
package com.kotlin.template.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.template.TemplateConfig

/**
 * Omitting config applies the default; passing null explicitly stores null.
 */
data class TemplateHome24ItemEntity(
    val config: TemplateConfig? = TemplateConfig("#f3f3f3", false, 0, 0),
    val templateTitle: String,
    val showTitle: Boolean,
    val specialId: String,
    val items: List<IconItemData>,
    var isNavigationItem: Boolean = false,
) : MultiItemEntity {
    override fun getItemType(): Int
        = 9000002
}
