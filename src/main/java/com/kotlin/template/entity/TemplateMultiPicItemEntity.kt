/*
 * Carries one multi-picture row of pictures and module config for a multi-type list. Its
 * isNavigationItem flag can change after construction, and type 7000004 selects its layout.
 */
package com.kotlin.template.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.template.TemplateConfig

/**
 * 首页模板 - 多图布局 - 底部商品信息实体类
 */
data class TemplateMultiPicItemEntity(
    val concatModel: String?,               // 联系方式
    val config: TemplateConfig?,            // 模块配置信息
    val picInfoList: List<PicInfo>,         // 商品信息集合
    var isNavigationItem: Boolean = false,  // 模块标识是否为导航模块
) : MultiItemEntity {

    override fun getItemType(): Int
        = 7000004
}
