/*
 * Gson result of a voucher request: a Boolean state, a message, whether it was received and a
 * remaining count, all nullable.
 */
package com.kotlin.api.domain.store

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class StoreGetVoucherApiData(
        @SerializedName("state") val state: Boolean?,
        //描述
        @SerializedName("msg") val msg: String?,
        //是否领取
        @SerializedName("if_receive") val ifReceive: Int?,
        @SerializedName("rest_count") val restCount: Int?
)
