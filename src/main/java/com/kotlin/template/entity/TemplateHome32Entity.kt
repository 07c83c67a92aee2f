/*
 * Describes a limited-time discount goods section with its target, background, titles, more flag,
 * title color and goods. Its config defaults to "#f3f3f3" with false and zero settings. Only
 * isNavigationItem is a var, so it can change after construction, and it still counts in equals
 * and hashCode.
 */
package com.kotlin.template.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.template.TemplateConfig

/**
 * describe: 限时特惠商品模板
 */
data class TemplateHome32Entity(
    val targetType: String,
    val targetValue: String,
    /**
     * 背景图片
     */
    val backgroundUrl: String,
    val setId: String,
    /**
     * 中文标题
     */
    val chineseTitle: String,
    val wyTitle: String,
    /**
     * 是否显示更多
     */
    val hasMore: Boolean,
    /**
     * 标题颜色
     */
    val titleColor: String,
    /**
     * 商品
     */
    val limitDiscountGoods: List<LimitDiscountGoods2>,
    val config: TemplateConfig? = TemplateConfig(
        "#f3f3f3", false, 0, 0
    ),
    var isNavigationItem: Boolean = false,
) : MultiItemEntity {
    /**
     * Returns a constant code that a multi-type adapter uses to pick this section's view.
     */
    override fun getItemType(): Int {
        return 8000006
    }
}
