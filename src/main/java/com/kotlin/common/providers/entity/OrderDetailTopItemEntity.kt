/*
 * Describes the order detail header row (status, payment type, receiver contact and address,
 * package split count, latest logistics time) as a multi-type list item.
 */
package com.kotlin.common.providers.entity

import androidx.annotation.Keep
import com.chad.library.adapter.base.entity.MultiItemEntity

@Keep
data class OrderDetailTopItemEntity(
    val orderStatus: OrderState,
    val choosePayType: String,
    val receiverPhone: String,
    val receiverName: String,
    val receiverAddress: String,
    val splitPackageCount: Int,
    val logisticsRecentTime: String
) : MultiItemEntity {
    /**
     * The fixed view type lets a multi-type adapter pick this row's layout.
     */
    override fun getItemType(): Int = 1000008
}
