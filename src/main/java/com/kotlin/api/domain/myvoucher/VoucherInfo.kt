package com.kotlin.api.domain.myvoucher

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 代金券模板对象
 */
@Keep
data class VoucherInfo(
    /**
     * 代金券类型
     */
    @SerializedName("moudleType")
    val voucherType: String?,
    /**
     * 代金券数据
     */
    @SerializedName("voucherData")
    val voucherData: VoucherData?
)
