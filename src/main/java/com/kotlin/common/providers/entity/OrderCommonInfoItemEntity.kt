/*
 * Bundles one order's id, total price, package count and logistics summary with flags for which
 * buttons to show, so a single multi-type list row can render the order.
 */
package com.kotlin.common.providers.entity

import androidx.annotation.Keep
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * No field is nullable, so whoever builds this must supply every string, even as empty text.
 */
@Keep
data class OrderCommonInfoItemEntity(
    val orderId: String,
    val orderTotalPrice: String,
    val needShowPayBtn: Boolean,
    val needShowCancelBtn: Boolean,
    val needShowSignBtn: Boolean,
    val orderLocked: Boolean,
    val needShowLogisticsRushBtn: Boolean,
    val needShowDeliverRushBtn: Boolean,
    val needShowCommentBtn: Boolean,
    val packageNum: Int,
    val needShowDeleteBtn: Boolean,
    val logisticsNumber: String,
    val logisticsState: String,
    val logisticsTimeDesc: String,
    val logisticsContent: String
) : MultiItemEntity {
    /**
     * The adapter routes by 1000004.
     */
    override fun getItemType(): Int
        = 1000004
}
