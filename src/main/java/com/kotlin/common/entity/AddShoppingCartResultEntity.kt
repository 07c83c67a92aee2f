/*
 * Reports an add-to-cart outcome; unset fields default to empty strings and a count of 1.
 */
package com.kotlin.common.entity

import androidx.annotation.Keep

@Keep
data class AddShoppingCartResultEntity(
        val operateSuccess: Boolean,
        val operateId: String = "",
        val goodsPrice: String = "", //商品价格
        val goodsInActivityId: String = "",//商品所属营销活动id
        val count: Int = 1,//操作的数量
)
