/*
 * Carries one activity's id, type, name and texts, plus arrow and click flags, as one row of a
 * multi-type list.
 */
package com.kotlin.common.providers.entity

import androidx.annotation.Keep
import com.chad.library.adapter.base.entity.MultiItemEntity

@Keep
data class NormalActivityRuleDesItemEntity(
    val activityId: String,
    val activityType: String,
    val activityName: String,
    val activityExplain: String,
    val activityDescription: String,
    val needShowArrow: Boolean,
    val canClick: Boolean
) : MultiItemEntity {
    /**
     * Type 1000011 selects this row's layout in the adapter.
     */
    override fun getItemType(): Int
        = 1000011
}
