/*
 * Holds one goods record that Gson builds from JSON, binding each property to the snake_case key
 * in its @SerializedName; every field is nullable, so a missing key leaves null.
 */
package com.kotlin.api.domain.sydevo

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Some keys map to different property names, such as seat_id to goodsSeatId and mark_cover to
 * tagImageUrl, and mark_if_open stays a String.
 */
@Keep
data class FineSingleGoods(
	@SerializedName("goods_id")
	val goodsId: String?,
	@SerializedName("goods_commonid")
	val goodsCommonId: String?,
	@SerializedName("goods_name")
	val goodsName: String?,
	@SerializedName("goods_name_han")
	val goodsNameHan: String?,
	@SerializedName("goods_image")
	val goodsImage: String?,
	@SerializedName("goods_price")
	val goodsPrice: String?,
	@SerializedName("seat_id")
	val goodsSeatId: String?,
	@SerializedName("goods_collect")
	val goodsCollect: Int?,
	@SerializedName("is_favorite")
	val isFavorite: Int?,
	@SerializedName("mark_cover")
	val tagImageUrl: String?,  // 标签图片URL
	@SerializedName("mark_id")
	val markId: Int?,
	@SerializedName("mark_type")
	val markType: String?,
	@SerializedName("mark_if_open")
	val markIfOpen: String?,
)
