/*
 * Holds an order detail response as Gson parses it, mapping each SerializedName key to a nullable
 * field.
 */
package com.kotlin.api.domain.order

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Keep stops the shrinker from renaming these reflected fields; any absent JSON key leaves its
 * field null.
 */
@Keep
data class OrderDetailApiData(
    @SerializedName("order_info")
    val orderDetailInfoApiData: OrderDetailInfoApiData?,

    @SerializedName("payment_list")
    val orderPaymentMethods: List<OrderPaymentMethods>?,

    @SerializedName("logistic_info")
    val logisticsInfo: LogisticsInfoApiData?,

    @SerializedName("store_info")
    val storeInfoApiData: StoreInfoApiData?,

    @SerializedName("payment_bubble")
    val toolTips: TooTip?
)
