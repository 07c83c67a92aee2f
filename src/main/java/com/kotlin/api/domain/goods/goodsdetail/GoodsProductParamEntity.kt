/*
 * Carries one product parameter as a name/value pair parsed by Gson, and a JSON key that is absent
 * leaves its field null.
 */
package com.kotlin.api.domain.goods.goodsdetail

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class GoodsProductParamEntity(
    @SerializedName(value = "name")
    val productParamName: String?,

    @SerializedName(value = "param_value")
    val productParamValue: String?,

    @SerializedName(value = "seat_id")
    val seatId: String?
) : Parcelable
