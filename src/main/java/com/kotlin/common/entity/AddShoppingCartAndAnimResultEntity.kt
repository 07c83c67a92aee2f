/*
 * Reports an add-to-cart operation's outcome, optionally carrying an ImageView and image URL for
 * the accompanying animation.
 */
package com.kotlin.common.entity

import android.widget.ImageView
import androidx.annotation.Keep

@Keep
data class AddShoppingCartAndAnimResultEntity(
        val operateSuccess: Boolean,
        val operateId: String = "",
        val goodsPrice: String = "", //商品价格
        val goodsInActivityId: String = "",//商品所属营销活动id
        val count: Int = 1,//操作的数量
        val imageView: ImageView? = null,
        val imageUrl: String = "",
)
