/*
 * Groups the receiver and sender contact details for an order, each a nullable string taken from
 * its snake_case JSON key.
 */
package com.kotlin.api.domain.order

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class MemberInfo(
    @SerializedName("receive_address")
    val receiveAddress : String?,//收货地址
    @SerializedName("receive_mobile")
    val receiveMobile : String?,//收货人电话
    @SerializedName("receive_name")
    val receiveName : String?,//收货人姓名
    @SerializedName("send_address")
    val sendAddress : String?,//发货地址
    @SerializedName("send_mobile")
    val sendMobile : String?,//寄件人电话
    @SerializedName("send_name")
    val sendName : String?,//寄件人姓名
    @SerializedName("address_id")
    val addressId : String?
)
