/*
 * Describes one payment-method row: its pay type, image and text resources, a recommendation flag
 * and an optional tip.
 */
package com.kotlin.common.pay.entity

import androidx.annotation.DrawableRes
import androidx.annotation.Keep
import androidx.annotation.StringRes

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.common.pay.PayType

@Keep
data class NormalPayClientItemEntity(
    val payType: PayType,
    var checked: Boolean,
    @DrawableRes val payClientFlagImageSrc: Int,
    @StringRes val payClientName: Int,
    @DrawableRes val payClientIconImageSrc: Int,
    val isRecommendPayType: Boolean,
    val payClientTip: String?,
    var needShowDivider: Boolean
) : MultiItemEntity {

    /**
     * Type code 1000054 differs from the installment entity's 1000055, so the adapter treats the
     * two as separate row kinds.
     */
    override fun getItemType(): Int = 1000054
}
