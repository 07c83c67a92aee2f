/*
 * Holds the viewer's favorite flag for this goods as a non-null Int.
 */
package com.kotlin.api.domain.goods.goodsdetail

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class UserOperateForThisGoods(

	@SerializedName("is_favorite")
	val isCollect: Int // 是否被该用户收藏
)
