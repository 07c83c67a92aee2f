/*
 * Wraps an ItemData list and a template config as one multi-item list entry that also implements
 * TemplateCallback.
 */
package com.kotlin.template.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.template.TemplateCallback
import com.kotlin.template.TemplateConfig

data class TemplateHome9Entity(
    val config: TemplateConfig? = TemplateConfig("#f3f3f3", false, 0, 0),
    val itemList: List<ItemData>?,
    var isNavigationItem: Boolean = false,
) : MultiItemEntity, TemplateCallback {
    /**
     * The constant 8000008 is this entry's view type in a multi-item adapter.
     */
    override fun getItemType(): Int = 8000008
}
