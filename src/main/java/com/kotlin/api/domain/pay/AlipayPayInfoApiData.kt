/*
 * Carries the Alipay payment fields as Gson reads them from JSON, with each snake_case key mapped
 * to a camelCase property; all are nullable, so a key missing from the JSON leaves its property
 * null.
 */
package com.kotlin.api.domain.pay

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Keep stops code shrinking from removing this class, which Gson reaches only through reflection.
 */
@Keep
data class AlipayPayInfoApiData(
        @SerializedName("seller_id")
        val sellerId: String?,
        @SerializedName("partner")
        val partner: String?,
        @SerializedName("out_trade_no")
        val outTradeNo: String?,
        @SerializedName("subject")
        val subject: String?,
        @SerializedName("body")
        val body: String?,
        @SerializedName("total_fee")
        val totalFee: String?,
        @SerializedName("notify_url")
        val notifyUrl: String?,
        @SerializedName("service")
        val service: String?,
        @SerializedName("payment_type")
        val paymentType: String?,
        @SerializedName("_input_charset")
        val inputCharset: String?,
        @SerializedName("enable_paymethod")
        val enablePayMethod: String?,
        @SerializedName("hb_fq_param")
        val hbfqParam: String?
)
