/*
 * Wraps an after-sale response: its progress list and refund record, either of which may be null.
 */
package com.kotlin.api.domain.order

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class AfterSaleObj(
    //进度
    @SerializedName(value = "progress")
    val afterSaleProgressList: MutableList<AfterSaleProgress>?,
    //退款退货基本信息
    @SerializedName(value = "return_refund")
    val afterSaleInfo: AfterSaleInfo?
)
