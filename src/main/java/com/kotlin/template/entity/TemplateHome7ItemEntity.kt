/*
 * Holds three goods items (left, middle and right) with a nullable config, shown as one multi-type
 * list item.
 */
package com.kotlin.template.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.template.TemplateConfig

/**
 * Here config has no default and isNavigationItem is read-only, unlike in TemplateHome32Entity.
 */
data class TemplateHome7ItemEntity(
    /**
     * 背景颜色
     */
    val config: TemplateConfig?,
    val leftItem: HomeGoodsItem,
    val middleItem: HomeGoodsItem,
    val rightItem: HomeGoodsItem,
    val isNavigationItem:Boolean = false,
) : MultiItemEntity {
    override fun getItemType(): Int {
        return 7000000
    }
}
