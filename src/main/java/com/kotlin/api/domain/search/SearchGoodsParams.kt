/*
 * Holds a titled parameter group with two nullable ParamsInfo lists, made Parcelable through
 * @Parcelize; only isOpen and isCheck can be reassigned, and both start false.
 */
package com.kotlin.api.domain.search

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class SearchGoodsParams(
        var isOpen: Boolean = false,
        var isCheck: Boolean = false,
        val paramsTitle: String? = "",
        val goodsParamsId: Int? = 0,
        val paramsInfo: MutableList<ParamsInfo>?,
        val paramsInfoHan: MutableList<ParamsInfo>?) : Parcelable
