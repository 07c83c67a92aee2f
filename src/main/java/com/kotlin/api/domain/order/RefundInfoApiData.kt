/*
 * Pairs the order info with the list of selectable reasons returned for a refund.
 */
package com.kotlin.api.domain.order

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.kotlin.ui.order.aftersale.returngoods.bean.Reason

/**
 * reasonList uses the Reason type from the UI package, so that class must match the shape of the
 * reason_list items.
 */
@Keep
data class RefundInfoApiData(
    @SerializedName("order_info")
    val orderInfo: OrderInfo?,
    @SerializedName("reason_list")
    val reasonList: List<Reason>?
)
