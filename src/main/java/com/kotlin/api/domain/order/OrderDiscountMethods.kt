/*
 * Holds an order's gold coin, cash and voucher discounts as Gson maps them from their
 * SerializedName keys; absent keys stay null.
 */
package com.kotlin.api.domain.order

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class OrderDiscountMethods(
    @SerializedName("gold_coin")
    val goldCoin: GoldCoin?,

    @SerializedName("cash")
    val cash: Cash?,

    @SerializedName("voucher")
    val voucher: VoucherInfo?
)
