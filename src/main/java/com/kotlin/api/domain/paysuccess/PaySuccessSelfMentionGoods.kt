/*
 * Holds one goods entry from a pay-success response, which Gson fills from the snake_case keys
 * named in the annotations.
 */
package com.kotlin.api.domain.paysuccess

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class PaySuccessSelfMentionGoods(
    @SerializedName(value = "goods_id") val goodsId: String?,
    @SerializedName(value = "goods_commonid") val goodsCommonId: String?,
    @SerializedName(value = "goods_name") val goodsName: String?,
    @SerializedName(value = "goods_image") val goodsImage: String?,
    @SerializedName(value = "goods_spec") val goodsSpec: String?
) : Parcelable
