/*
 * Gson model of one flash-sale session: its start and end times, id, display label, a status code
 * and a selected flag.
 */
package com.kotlin.api.domain.spike

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Stage(

    /**
     * 场次结束时间
     */
    @SerializedName("end_time")
    val endTime: Long,
    @SerializedName("item_id")

    /**
     * 场次id
     */
    val itemId: String,

    /**
     * 场次名称
     */
    @SerializedName("item_text")
    val itemText: String,

    /**
     * 场次开始时间
     */
    @SerializedName("start_time")
    val startTime: Long,

    /**
     * 0即将开抢 1已开抢 2已下架
     */
    @SerializedName("status")
    var status: Int,

    /**
     * 0未选中 1已选中
     */
    @SerializedName("if_checked")
    val ifChecked: Int
)
