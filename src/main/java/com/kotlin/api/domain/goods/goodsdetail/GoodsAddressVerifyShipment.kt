package com.kotlin.api.domain.goods.goodsdetail

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * 商品首选地址是否能发货
 */
@Keep
data class GoodsAddressVerifyShipment(
        @SerializedName("status")
        val chooseAddressUnableShipment: Boolean?,
        @SerializedName("desc")
        val unableShipmentHintContent: String?
)
