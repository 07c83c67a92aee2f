/*
 * Holds one product's ids, image, name, storage and promotion price, all as strings.
 */
package com.kotlin.template.entity

data class GoodsInfo2(
    val goods_commonid:String,
    val goods_id:String,
    val goods_image:String,
    val goods_name:String,
    val goods_storage:String,
    val goods_promotion_price:String,
)
