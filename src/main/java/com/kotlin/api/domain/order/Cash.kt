/*
 * Gson model for an order's deduction details, with amounts kept as unparsed strings from the
 * JSON.
 */
package com.kotlin.api.domain.order

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * status is a nullable Boolean, so a missing key reads as null rather than false.
 */
@Keep
data class Cash(//抵用券
    @SerializedName("status")
    val status: Boolean?,

    @SerializedName("deduct_price")
    val deductPrice: String?,

    @SerializedName("max_deduct_price")
    val canUseMaxCash: String?,

    //用户拥有的券总额
    @SerializedName("user_cash_total")
    val userCashTotal: String?
)
