/*
 * Describes one goods-market item in a multi-type list, with its image, titles, type name,
 * background type, set id and rank.
 */
package com.kotlin.template.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.template.TemplateConfig

/**
 * When config is omitted it defaults to a #f3f3f3, non-rectangle TemplateConfig with zero padding,
 * but an explicit null stays null.
 */
data class TemplateGoodMarketEntity(
    val imageUrl:String,
    val titleName:String,
    val titleDescription:String,
    val typeName:String,
    val goodMarketBackgroundType:Int,
    val setId:String,
    val rank:String,
    val config: TemplateConfig?= TemplateConfig(backgroundColor = "#f3f3f3", isRectangle = false, topPaddingPx = 0, bottomPaddingPx = 0),
):MultiItemEntity{
    override fun getItemType(): Int {
        return 8000003
    }

}
