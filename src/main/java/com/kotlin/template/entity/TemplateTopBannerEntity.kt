/*
 * Carries the banner image list and a layout config, which defaults to a #f3f3f3 background, no
 * rectangle and zero padding; its type code is fixed.
 */
package com.kotlin.template.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.template.TemplateConfig

//首条banner
data class TemplateTopBannerEntity(
    val config: TemplateConfig?= TemplateConfig(backgroundColor = "#f3f3f3", isRectangle = false, topPaddingPx = 0, bottomPaddingPx = 0),
    val bannerImageDatas:List<BannerImageData>
):MultiItemEntity{
    override fun getItemType(): Int {
        return 8000005
    }

}
