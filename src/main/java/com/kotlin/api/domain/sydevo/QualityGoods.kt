/*
 * Holds a goods record that Gson deserializes, reading each nullable property from the JSON key
 * named in its @SerializedName.
 */
package com.kotlin.api.domain.sydevo

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class QualityGoods(
	@SerializedName("goods_id")
	val goodsId: String?,
	@SerializedName("goods_commonid")
	val goodsCommonId: String?,
	@SerializedName("goods_name")
	val goodsName: String?,
	@SerializedName("goods_name_han")
	val goodsNameHan: String?,
	@SerializedName("goods_price")
	val goodsPrice: String?,
	@SerializedName("seat_id")
	val goodsSeatId: String?,
	@SerializedName("goods_image")
	val goodsImage: String?,
	@SerializedName("goods_collect")
	val goodsCollect: Int?
)
