/*
 * Holds one limited-time discount goods record as nullable strings, including prices, discount,
 * time window, limits and state, with no parsing or checks, so callers must convert values and
 * handle nulls themselves.
 */
package com.veldadex.mobimarketsim.bean

import androidx.annotation.Keep

@Keep
data class LimitDiscountGoods(
    val end_time: String?,
    val gc_id_1: String?,
    val goods_id: String?,
    val seat_id: String?,
    val goods_commonid: String?,
    val goods_image: String?,
    val goods_name: String?,
    val goods_price: String?,
    val goods_url: String?,
    val image_url: String?,
    val lower_limit: String?,
    val show_time: String?,
    val start_time: String?,
    val state: String?,
    val store_id: String?,
    val xianshi_discount: String?,
    val xianshi_explain: String?,
    val xianshi_goods_id: String?,
    val xianshi_id: String?,
    val xianshi_name: String?,
    val xianshi_price: String?,
    val xianshi_recommend: String?,
    val xianshi_title: String?,
    val item_state: String?
)
