/*
 * Holds one goods item's two IDs, name, image and spec as an immutable Parcelable that @Keep
 * protects from code shrinking.
 */
package com.kotlin.ui.payresult.paysuccess.dialog

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class PaySuccessSelfMentionGoodsEntity(
    val goodsId: String,
    val goodsCommonId: String,
    val goodsName: String,
    val goodsImage: String,
    val goodsSpec: String
) : Parcelable
