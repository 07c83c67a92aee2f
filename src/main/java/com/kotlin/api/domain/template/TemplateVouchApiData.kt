/*
 * Gson model of a voucher block carrying one VoucherData.
 */
package com.kotlin.api.domain.template

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The slide default applies only when Kotlin code omits style.
 */
@Keep
data class TemplateVouchApiData(
    @SerializedName("layout")
    val style: String? = "slide",
    @SerializedName("configs")
    val config: TemplateConfigApiData?,
    @SerializedName("datas")
    val voucherData: VoucherData?,
    @SerializedName("item_id")
    val itemId: String?
)
