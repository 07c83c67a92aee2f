/*
 * Bundles left, right-top and right-bottom TemplateBItem values with an optional TemplateConfig
 * into one multi-type adapter row.
 */
package com.kotlin.template.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.template.TemplateConfig

data class TemplateBItemEntity(val config: TemplateConfig?, val leftItem : TemplateBItem, val rightTopItem : TemplateBItem, val rightBottomItem : TemplateBItem, var isNavigationItem : Boolean = false) : MultiItemEntity {

    /**
     * Constant type the adapter uses to pick this row's layout.
     */
    override fun getItemType(): Int = 7000007
}
