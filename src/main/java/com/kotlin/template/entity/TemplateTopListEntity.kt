/*
 * Describes one ranked entry as a multi-type adapter item with display strings, a rank and a set
 * id. When no config is passed, a default is built from a grey colour string, false and two zeros.
 */
package com.kotlin.template.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.template.TemplateConfig

data class TemplateTopListEntity(
    val imageUrl: String,
    val titleName: String,
    val titleDescription: String,
    val typeName: String,
    val rank: String,
    val setId: String,
    val config: TemplateConfig?= TemplateConfig("#f3f3f3", false, 0, 0)
):MultiItemEntity {
    /**
     * The adapter maps 8000004 to this entry's layout.
     */
    override fun getItemType(): Int = 8000004
}
