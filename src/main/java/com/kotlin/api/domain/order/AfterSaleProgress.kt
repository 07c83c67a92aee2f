/*
 * One after-sale progress step: a description and its time, kept as raw text.
 */
package com.kotlin.api.domain.order

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class AfterSaleProgress(
    //处理进度描述
    @SerializedName(value = "context")
    val progressDes: String?,
    //处理时间
    @SerializedName(value = "time")
    val handleTime: String?
)
