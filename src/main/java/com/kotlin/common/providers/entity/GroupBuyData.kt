package com.kotlin.common.providers.entity

import androidx.annotation.Keep

/**
 * 拼团数据
 */
@Keep
data class GroupBuyData(
    val start_time: Long,
    val end_time: Long,
    val time: Long,
    val is_start: Int,
    val item_id: Int
)
