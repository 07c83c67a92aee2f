/*
 * Groups logistics data read from JSON: a show type, one waiting order and a list whose items may
 * be null.
 */
package com.kotlin.api.domain.main.personal

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class PersonalLogisticsData(
    @SerializedName("show_type") val showType: Int?,
    @SerializedName("waiting_order") val waitingOrder: WaitPayInfo?,
    @SerializedName("deliver_result") val deliverData: MutableList<DeliverData?>?
)
