/*
 * Defines string codes for a voucher's discount type, scope and time-limit kind. It also converts
 * a Voucher into an org.json JSONObject whose keys match the property names.
 */
package com.kotlin.common.providers.entity

import org.json.JSONObject

// 满x-y减
const val TYPE_0 = "0"

// 固定抵扣y
const val TYPE_1 = "1"

// 打x折
const val TYPE_2 = "2"

// 限定商品
const val RANGE_0 = "0"

// 限定店铺
const val RANGE_1 = "1"

// 限定时间一天
const val KIND_1 = "1"

// 限定时间滑动
const val KIND_2 = "2"

/**
 * 普通券
 */
const val GENERAL = "general"

/**
 * 赶集券
 */
const val SLIDING = "sliding"

/**
 * Builds a new JSONObject and puts each of the eighteen listed properties under the key of the
 * same name. A property that is null leaves its key absent, because org.json removes a key when it
 * is given null.
 */
fun Voucher.toJSONObject(): JSONObject {
    return JSONObject().apply {
        put("expire_day",expire_day)
        put("expire_type",expire_type)
        put("receive_count",receive_count)
        put("time",time)
        put("voucher_each_limit",voucher_each_limit)
        put("voucher_end_time",voucher_end_time)
        put("voucher_expire_type",voucher_expire_type)
        put("voucher_id",voucher_id)
        put("voucher_price",voucher_price)
        put("voucher_range",voucher_range)
        put("voucher_rule",voucher_rule)
        put("voucher_start_time",voucher_start_time)
        put("voucher_state",voucher_state)
        put("voucher_t_points",voucher_t_points)
        put("voucher_t_obj",voucher_t_obj)
        put("click_event",click_event)
        put("goods_info",goods_info)
        put("voucher_t_title",voucher_t_title)
    }
}
