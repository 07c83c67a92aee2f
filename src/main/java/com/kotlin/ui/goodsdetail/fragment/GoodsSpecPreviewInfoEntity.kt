/*
 * Parcelable carrier for one goods spec's preview data: its ids, spec image, names, prices,
 * activity and redemption info, and whether a button is enabled; @Parcelize generates the parcel
 * code.
 */
package com.kotlin.ui.goodsdetail.fragment

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class GoodsSpecPreviewInfoEntity(
    val goodsId: String,
    val goodsCommonId: String,
    val specImageUrl: String,
    val goodsName: String,
    val goodsSpecName: String,
    val goodsSpecId: String,
    val goodsPrice: String,
    val goodsMarkingPrice: String,
    val goodsActivityType: String,
    val goodsActivityName: String,
    val goodsSkuDepositPrice: String,
    val goodsAfterVoucherPrice: String,
    val redemptionActivityId: String,
    val btnEnable: Boolean
) : Parcelable
