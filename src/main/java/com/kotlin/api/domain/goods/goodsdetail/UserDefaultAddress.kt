package com.kotlin.api.domain.goods.goodsdetail

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 *  用户的默认地址
 */
@Keep
data class UserDefaultAddress(

	@SerializedName("address_id")
	val addressId: String?,

	@SerializedName("address_info")
	val addressText: String?,

	@SerializedName("area")
	val areaId: String?,

	@SerializedName("regional_tips")
	val unableShipmentHintContent: String?
)
