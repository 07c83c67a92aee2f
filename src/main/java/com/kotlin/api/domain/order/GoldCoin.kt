/*
 * Carries the coin deduction for an order: whether it is on, how many coins are used and the
 * amount deducted, both kept as strings.
 */
package com.kotlin.api.domain.order

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class GoldCoin(
        @SerializedName("status")
        val status: Boolean?,//开启或者关闭
        @SerializedName("use_coin_num")
        val useCoinNum: String?,//使用积分数量
        @SerializedName("deduct_price")
        val deductPrice: String?//抵扣金额
)
