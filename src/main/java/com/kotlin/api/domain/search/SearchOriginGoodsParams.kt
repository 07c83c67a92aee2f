/*
 * Holds one goods parameter read by Gson from JSON, and is Parcelable so it can be passed in
 * Android Bundles.
 */
package com.kotlin.api.domain.search

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * All fields are nullable; callers must handle a missing name, id or value list.
 */
@Keep
@Parcelize
data class SearchOriginGoodsParams(
        @SerializedName("param_name")
        val paramsTitle: String?,
        @SerializedName("param_id")
        val goodsParamsId: Int?,
        @SerializedName("param_value")
        val paramsInfo: List<String>?,
        @SerializedName("param_value_han")
        val paramsInfoHan: List<String>?
) : Parcelable
