/*
 * Receiver contact and address; only the Uyghur detail address is nullable, every other field is
 * required.
 */
package com.kotlin.ui.order.orderdetail.bean

import androidx.annotation.Keep

@Keep
data class ReceiverAddressInfo(
        val receiverName:String,
        val receiverPhone:String,
        val receiverThirdLevelAddressUG:String?, // 维语详细地址
        val receiverThirdLevelAddressCN: String, // 地址-中文县、乡、镇
        val receiverAddress: String // 地址-完整地址
)
