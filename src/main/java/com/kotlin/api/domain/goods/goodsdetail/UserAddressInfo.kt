package com.kotlin.api.domain.goods.goodsdetail

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 *  用户的地址信息
 */
@Keep
data class UserAddressInfo(

	@SerializedName("default_address")
	val userDisplayAddress: UserDefaultAddress?,

	@SerializedName("is_self_mention")
	val isSelfMention: Boolean?
)
