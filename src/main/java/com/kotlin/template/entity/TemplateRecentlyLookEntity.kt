/*
 * Carries one row's image URL, name texts, rank, ids and an optional TemplateConfig for a
 * multi-type adapter list.
 */
package com.kotlin.template.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.template.TemplateConfig

/**
 * When config is omitted, a TemplateConfig built from fixed values is used; an explicit null still
 * yields null.
 */
data class TemplateRecentlyLookEntity(val imageUrl: String,
                                      val titieName: String,
                                      val typeName: String,
                                      val recentlyLookBackgroundType: Int,
                                      val setId: String,
                                      val rank: String,
                                      val goodId: String,
                                      val config: TemplateConfig? = TemplateConfig("#f3f3f3", false, 0, 0)) : MultiItemEntity {
    /**
     * Constant adapter view type; must stay distinct from 7000007, which TemplateBItemEntity uses.
     */
    override fun getItemType(): Int = 8000002
}
