/*
 * Wraps banners, an optional config and a ratio string into one multi-type list item.
 */
package com.kotlin.template.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.template.TemplateConfig

data class TemplateBannerItemEntity(
        val config: TemplateConfig?,
        val dimensionRatio: String,
        val bannerList: List<BannerInfo>,
        var isNavigationItem: Boolean = false) : MultiItemEntity {

    override fun getItemType(): Int {
        // The adapter uses this constant id to pick this item's view type.
        return 7000001
    }
}
