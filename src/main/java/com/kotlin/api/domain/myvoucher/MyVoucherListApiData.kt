package com.kotlin.api.domain.myvoucher

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 优惠券列表
 */
@Keep
data class MyVoucherListApiData(
        //是否还有更多的优惠券可以加载
        @SerializedName("hasmore")
        val hadMore: Boolean,
        //优惠券列表
        @SerializedName("voucher_list")
        val voucherList: List<VoucherInfo>?)
