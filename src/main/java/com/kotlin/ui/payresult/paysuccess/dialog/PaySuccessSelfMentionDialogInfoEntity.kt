/*
 * Carries the self-mention address and goods list that the dialog shows, and an empty address
 * hides its row.
 */
package com.kotlin.ui.payresult.paysuccess.dialog

import android.os.Parcelable

import androidx.annotation.Keep

import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class PaySuccessSelfMentionDialogInfoEntity(
    //自提地址
    val selfMentionAddress:String,
    //商品信息
    val goodsList:List<PaySuccessSelfMentionGoodsEntity>
):Parcelable
