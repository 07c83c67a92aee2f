/*
 * Holds one timed list row with a start and end time, a title, a target type with a set id, and
 * exactly four required image slots. Item type 2000003 tags it for the multi-item adapter.
 */
package com.kotlin.template.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.template.TemplateCallback

data class SeckillEntity(
    val startTime: Long,
    val endTime: Long,
    val title: String,
    val imageTargetType: String,
    val imageSetId: String,
    val imageDataOne: ImageData,
    val imageDataTwo: ImageData,
    val imageDataThree: ImageData,
    val imageDataFour: ImageData
) : MultiItemEntity, TemplateCallback {
    override fun getItemType(): Int {
        return 2000003
    }

    override fun toString(): String {
        return "Home9Seckill(startTime=$startTime, endTime=$endTime, title=$title, imageTargetType=$imageTargetType" +
                ", imageSetId=$imageSetId, imageDataOne=$imageDataOne, imageDataTwo=$imageDataTwo" +
                ", imageDataThree=$imageDataThree, imageDataFour=$imageDataFour)"
    }
}
