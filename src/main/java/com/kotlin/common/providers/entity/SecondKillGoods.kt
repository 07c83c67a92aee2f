/*
 * One goods entry with group-buy and regular prices, an image and mark settings.
 */
package com.kotlin.common.providers.entity

import androidx.annotation.Keep

/**
 * Only is_start, data and seat_id are var, so they can change after construction.
 */
@Keep
data class SecondKillGoods(val groupbuy_price: String, val goods_price: String, val goods_image: String,
                       val groupbuy_id: String, var is_start: Int, var data: String, val rate: Int,
                       val mark_type: Int, val mark_if_open: Int, val mark_cover: String, var seat_id: String?, val sale_discount: String?)
