package com.kotlin.api.domain.order

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 地址信息
 */
@Keep
data class AddressInfo(
    @SerializedName("address_id")
    val addressId: String?,

    @SerializedName("area_id")
    val areaId: String?,

    //收货人
    @SerializedName("true_name")
    val trueName: String?,

    //区域信息
    @SerializedName("area_info")
    val areaInfo: String?,

    //区域信息
    @SerializedName("area_info_w")
    val areaInfoW: String?,

    //详细地址
    @SerializedName("address")
    val address: String?,

    @SerializedName("mob_phone")
    val mobPhone: String?,

    @SerializedName("is_default")
    val frequentlyUseAddress: String?,

    //如果不可配送，则返回具体原因
    @SerializedName("regional_tips")
    val unableShipmentHintContent: String?,
    //自提的门店信息
    @SerializedName("self_mention_address")
    val selfMentionAddress: String?
)
