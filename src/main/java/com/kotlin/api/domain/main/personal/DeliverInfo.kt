package com.kotlin.api.domain.main.personal

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * "context" -->详细信息
 * "status" -->当前状态
 * "deliver_state" -->物流状态
 * "deliver_state_text" -->物流状态文案
 */
@Keep
data class DeliverInfo(
    @SerializedName("time")
    val time: String?,
    @SerializedName("context")
    val context: String?,
    @SerializedName("ftime")
    val fTime: String?,
    @SerializedName("status")
    val status: String?,
    @SerializedName("deliver_state")
    val deliverState: String?,
    @SerializedName("deliver_state_text")
    val deliverStateText: String?
) {
}
