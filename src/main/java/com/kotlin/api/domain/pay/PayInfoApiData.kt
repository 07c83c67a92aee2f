/*
 * Carries the pay data as Gson reads it, nesting the Alipay fields under pay_info next to the
 * sign, amount and h5_url values; any missing key stays null.
 */
package com.kotlin.api.domain.pay

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class PayInfoApiData(
        @SerializedName("bz_data")
        val encryptPayInfoJson: String?,
        @SerializedName("sign")
        val alipaySign: String?,
        @SerializedName("pay_sn")
        val paySn: String?,
        @SerializedName("pay_amount")
        val payAmount: String?,
        @SerializedName("pay_info")
        val alipayPayInfoApiData: AlipayPayInfoApiData?,
        @SerializedName("h5_url")
        val payUrl: String?
)
