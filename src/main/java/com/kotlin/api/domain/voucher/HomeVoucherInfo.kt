/*
 * Pairs the type string of one voucher entry with its voucher data.
 */
package com.kotlin.api.domain.voucher

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * voucherType is read from the key "moudleType", spelled as written.
 */
@Keep
data class HomeVoucherInfo constructor(@SerializedName("moudleType")
                                       val voucherType: String?,

                                       @SerializedName("voucherData")
                                       val voucherData: HomeVoucherData?
)
