/*
 * Carries one discount carnival entry's image, texts, rank, set id and background type as one list
 * item.
 */
package com.kotlin.template.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.template.TemplateConfig

data class TemplateDiscountCarnivalEntity(
        val imageUrl: String,
        val titleName: String,
        val titleDescription: String,
        val typeName: String,
        val rank: String,
        val setId: String,
        val discountCarnivalBackgroundType: Int,
        val config: TemplateConfig? = TemplateConfig("#f3f3f3", false, 0, 0)
) : MultiItemEntity {
    override fun getItemType(): Int {
        // Fixed id marks this item type; when no config is passed, it defaults to a preset
        // instance.
        return 8000001
    }
}
