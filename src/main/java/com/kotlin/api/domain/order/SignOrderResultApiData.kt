package com.kotlin.api.domain.order

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 签收结果
 * @property orderInfo OrderInfoApiData? 订单信息
 */
@Keep
data class SignOrderResultApiData(
    @SerializedName("order")
    val orderInfo: OrderInfoApiData?
)
