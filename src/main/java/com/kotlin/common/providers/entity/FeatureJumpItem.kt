/*
 * Carries jump type, jump value, look-more text and seat id as one adapter row.
 */
package com.kotlin.common.providers.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

class FeatureJumpItem(
    val jumpType:String,
    val jumpValue:String,
    val lookMoreContext:String,
    val seatId:String
) : MultiItemEntity {
    override fun getItemType()=1000061
}
