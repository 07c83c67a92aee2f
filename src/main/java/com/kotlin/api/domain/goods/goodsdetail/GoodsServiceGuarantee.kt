/*
 * Carries one service guarantee entry (title, text and icon URL), which Gson parses from the
 * "name", "content" and "image" keys.
 */
package com.kotlin.api.domain.goods.goodsdetail

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class GoodsServiceGuarantee(
    @SerializedName(value = "name")
    val guaranteeTitle: String?,

    @SerializedName(value = "content")
    val guaranteeContent: String?,

    @SerializedName(value = "image")
    val guaranteeIconUrl: String?
) : Parcelable
