/*
 * Holds the type and value pair Gson reads from a voucher's click_event object.
 */
package com.kotlin.api.domain.goods.goodsdetail

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class VoucherClickEvent(
    @SerializedName("type")
    val jumpTargetType: String?,
    @SerializedName("value")
    val jumpTargetValue: String?
)
