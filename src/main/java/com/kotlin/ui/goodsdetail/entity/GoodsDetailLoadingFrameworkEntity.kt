/*
 * Parcelable pair of a goods image URL and name; isValid is true only when both are non-null and
 * non-empty.
 */
package com.kotlin.ui.goodsdetail.entity

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class GoodsDetailLoadingFrameworkEntity(
    val goodsImageUrl: String?,
    val goodsName : String?
) : Parcelable{
    fun isValid(): Boolean = !goodsImageUrl.isNullOrEmpty() && !goodsName.isNullOrEmpty()

}
