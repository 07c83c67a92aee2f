/*
 * Holds a refund summary: the total amount and payment method stay strings, and details is read
 * into a list of MoneyTrackInfo steps.
 */
package com.kotlin.api.domain.aftersale

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Any of these fields is null when its key is missing.
 */
@Keep
data class MoneyTrackInfoApiData(

        /**
         * 退款总金额
         */
        @SerializedName("refund_amount")
        val returnMoneyAmount: String?,

        /**
         * 退款方式
         */
        @SerializedName("pay_type")
        val payType: String?,

        /**
         * 退款跟踪信息
         */
        @SerializedName("details")
        val moneyTrackInfoList: List<MoneyTrackInfo>?

)
