/*
 * Describes the navigation module row. An omitted config becomes a fresh TemplateConfig built from
 * fixed values, but an explicit null stays null. Type 8000010 selects its layout.
 */
package com.kotlin.template.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.template.TemplateConfig

/**
 * 首页模板 - 导航模块实体类
 */
data class TemplateNavigationEntity(
    val config: TemplateConfig? = TemplateConfig("#f3f3f3", false, 0, 0),   // 模块配置信息
    val navigationBackgroundImageUrl: String,       // 头部背景图
    val style: String,                              // 导航模块类型(type)
    val title: List<TemplateNavigationTitleEntity>, // 导航栏列表
) : MultiItemEntity {

    override fun getItemType(): Int
        = 8000010
}
