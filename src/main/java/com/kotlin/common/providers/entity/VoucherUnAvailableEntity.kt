/*
 * Holds one voucher record as nullable string fields, each defaulting to an empty string, and
 * gives it a fixed item type so a multi-item list adapter can pick its layout.
 */
package com.kotlin.common.providers.entity

import androidx.annotation.Keep
import com.chad.library.adapter.base.entity.MultiItemEntity

@Keep
data class VoucherUnAvailableEntity(
    val can_use: String? = "",
    val desc: String? = "",
    val tips: String? = "",
    val voucher_active_date: String? = "",
    val voucher_code: String? = "",
    val voucher_desc: String? = "",
    val voucher_end_date: String? = "",
    val voucher_id: String? = "",
    val voucher_limit: String? = "",
    val voucher_order_id: String? = "",
    val voucher_owner_id: String? = "",
    val voucher_owner_name: String? = "",
    val voucher_price: String? = "",
    val voucher_start_date: String? = "",
    val voucher_state: String? = "",
    val voucher_store_id: String? = "",
    val voucher_t_act: String? = "",
    val voucher_t_gcid: String? = "",
    val voucher_t_id: String? = "",
    val voucher_t_obj: String? = "",
    val voucher_t_sc_id: String? = "",
    val voucher_title: String? = "",
    val voucher_type: String? = "",
    val voucher_use_time: String? = "",
    val title_desc: String? = "",
    val new_desc: String? = ""
) :
    MultiItemEntity {
    // Adapter view type for an unavailable voucher item
    override fun getItemType() = 1000048
}
