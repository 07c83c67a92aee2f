/*
 * Holds one entry parsed from JSON by Gson, pairing its content, images, image size, score and
 * like state with the linked goods' name, image and prices and the member's avatar and nickname.
 * Each property is nullable, so a key missing from the JSON leaves that property null. Prices
 * arrive as strings, not numbers.
 */
package com.kotlin.common.providers.entity

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DiscoverBuyShowData(
	@SerializedName("geval_content") val gevalContent: String?,
	@SerializedName("geval_id") val gevalId: String?,
	@SerializedName("geval_image") val gevalImage: String?,
	@SerializedName("geval_images") val gevalImages: List<String>?,
	@SerializedName("geval_like_num") val gevalLikeNum: Int?,
	@SerializedName("geval_scores") val gevalScores: Float?,
	@SerializedName("goods_commonid") val goodsCommonId: String?,
	@SerializedName("goods_image") val goodsImage: String?,
	@SerializedName("goods_marketprice") val goodsMarketPrice: String?,
	@SerializedName("goods_price") val goodsPrice: String?,
	@SerializedName("member_avatar") val memberAvatar: String?,
	@SerializedName("member_nickname") val memberNickName: String?,
	@SerializedName("geval_liked") val gevalLiked: Boolean?,
	@SerializedName("geval_goodsid") val gevalGoodsId: String?,
	@SerializedName("goods_name") val goodsName: String?,
	@SerializedName("geval_image_x") val gevalImageX: Int?,
	@SerializedName("geval_image_y") val gevalImageY: Int?,
	@SerializedName("seat_id") val seatId: String?,
)
