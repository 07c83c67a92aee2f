package com.kotlin.api.domain.aftersale

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 取件
 */
@Keep
data class SendOrderInfo(
        @SerializedName("num") val sendNum: String?,
        @SerializedName("pickup_desc") val sendDesc: String?,
        @SerializedName("pickup_time") val sendTime: String?,
        @SerializedName("pickup_tips") val sendTips: String?,
        @SerializedName("receive_address") val receiveAddress: String?,
        @SerializedName("receive_mobile") val receiveMobile: String?,
        @SerializedName("receive_name") val receiveName: String?,
        @SerializedName("send_address") val sendAddress: String?,
        @SerializedName("send_mobile") val sendMobile: String?,
        @SerializedName("send_name") val sendName: String?,
        @SerializedName("order_time") val sendMakeOrderTime: String?,
        @SerializedName("type") val sendType: Int?,
        @SerializedName("type_desc") val sendTypeDesc: String?,
        @SerializedName("receive_time") val receiveTime: String?,
        @SerializedName("courier_mobile") val courierPhoneNumber: String?,
        @SerializedName("pickup_state") val pickupState: String?
)
