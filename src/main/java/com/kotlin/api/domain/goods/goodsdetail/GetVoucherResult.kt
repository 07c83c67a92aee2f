package com.kotlin.api.domain.goods.goodsdetail

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * 领取红包的结果
 */
@Keep
data class GetVoucherResult(
        /**  是否领取 */
        @SerializedName("if_receive")
        val ifReceive:Int,
        @SerializedName("rest_count")
        val restCount:Int
)
