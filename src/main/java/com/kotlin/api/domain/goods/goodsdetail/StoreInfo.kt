/*
 * Holds store id, name, slogan and avatar that Gson reads from goods detail JSON; each may be
 * null.
 */
package com.kotlin.api.domain.goods.goodsdetail

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class StoreInfo(
	@SerializedName("store_id")
	val storeId: String?,

	@SerializedName("store_name")
	val storeName: String?,

	@SerializedName("store_slogan")
	val storeSlogan: String?,

	@SerializedName("store_avatar")
	val storeProfileImage: String?
)
