/*
 * Groups an activity's name and description texts with its GiftInfo items, shown as one row of
 * view type 1000024 in multi-type lists.
 */
package com.kotlin.common.providers.entity

import androidx.annotation.Keep
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * Kept whole through code shrinking.
 */
@Keep
data class GiftWithPurchaseDesItemEntity(
    val activityId: String,
    val activityType: String,
    val activityName: String,
    val activityExplain: String,
    val activityDescription: String,
    val giftList: List<GiftInfo>
) : MultiItemEntity {
    // View type used by the multi-type list adapter
    override fun getItemType(): Int = 1000024
}
