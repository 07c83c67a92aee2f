/*
 * Describes an activity entrance as one multi-item list entry, with its title, target, image, seat
 * and goods list. Only config and ratio may be null.
 */
package com.kotlin.template.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.template.TemplateConfig

data class TemplateMultiActivityEntryEntity(
    val config: TemplateConfig?,
    val title: String,
    val titleColor: String,
    val targetType: String,
    val targetValue: String,
    val itemId: String,
    val imageUrl: String,
    val seatId: String,
    val isForAllPeople: Boolean,
    val ratio: Float?,
    val goodsList: List<MultiActivityEntranceGoods>,
) : MultiItemEntity {
    /**
     * The fixed type 7000010 differs from TemplateHome9Entity's 8000008, so each entry maps to its
     * own view type.
     */
    override fun getItemType(): Int = 7000010
}
