/*
 * Holds one voucher's data, mostly as strings. Through MultiItemEntity it gives a multi-type list
 * adapter an item type chosen from voucher_t_obj, so each voucher target kind can get its own
 * layout. Only receive_count and voucher_state are var, so they can be changed in place on an
 * existing item.
 */
package com.kotlin.common.providers.entity

import androidx.annotation.Keep
import com.chad.library.adapter.base.entity.MultiItemEntity

@Keep
data class Voucher(
    val expire_day: String,
    val expire_type: String,
    var receive_count: String,
    val time: Long,
    val voucher_each_limit: String,
    val voucher_end_time: String,
    val voucher_expire_type: String,
    val voucher_id: String,
    val voucher_price: String,
    val voucher_range: String,
    val voucher_rule: String,
    val voucher_start_time: String,
    var voucher_state: String,
    val voucher_t_obj: String?,
    val voucher_t_points: String,

    val click_event: ClickEvent?,
    val goods_info: List<GoodsInfo?>?,
    val voucher_t_title: String
) : MultiItemEntity {
    // Item type depends on voucher_t_obj; unknown or missing values fall back to the "1" type.
    override fun getItemType(): Int = when (voucher_t_obj) {
        "1" -> 1000031
        "2" -> 1000030
        "3" -> 1000029
        else -> 1000031
    }
}
