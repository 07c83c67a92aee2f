/*
 * Holds the share image URL and share text that Gson reads from goods detail JSON.
 */
package com.kotlin.api.domain.goods.goodsdetail

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ShareGoods(

	// 该商品的分享图片
	@SerializedName("goods_image")
	val goodsImageUrl: String?,

	// 分享内的文字
	@SerializedName("content")
	val shareContent: String?
)
