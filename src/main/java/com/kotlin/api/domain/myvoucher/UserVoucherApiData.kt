package com.kotlin.api.domain.myvoucher

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 用户优惠券数量信息
 */
@Keep
data class UserVoucherApiData(
    @SerializedName("num_not_use")
    val notUseVoucherCount: Int,
    @SerializedName("num_used")
    val usedVoucherCount: Int,
    @SerializedName("num_expire")
    val expiredVoucherCount: Int)
