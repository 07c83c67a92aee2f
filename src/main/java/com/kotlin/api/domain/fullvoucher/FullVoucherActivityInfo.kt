package com.kotlin.api.domain.fullvoucher

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 满减活动详情
 */
@Keep
data class FullVoucherActivityInfo(
    //当前时间
    @SerializedName(value = "now_time")
    val nowTime: Long?,
    //开始时间
    @SerializedName(value = "start_time")
    val startTime: Long?,
    //结束时间
    @SerializedName(value = "end_time")
    val endTime: Long?,
    //活动描述
    @SerializedName(value = "describe")
    val describe: String?,
    //活动使用规则
    @SerializedName(value = "rule")
    val rule: String?,
    //活动状态
    @SerializedName(value = "status")
    val status: Int?,
    //进展
    @SerializedName(value = "progress")
    val progress: String?,
    //跳转类型
    @SerializedName(value = "jump_type")
    val jumpType: String?,
    //跳转值
    @SerializedName(value = "jump_value")
    val jumpValue: String?,
    //页面埋点
    @SerializedName(value = "seat_id")
    val seatId: String?,
    //参加人数
    @SerializedName(value = "join_count")
    val joinCount: String?,
    //减免现金值
    @SerializedName(value = "get_award_price")
    val getAwardPrice: String?,
    //限制标记
    @SerializedName(value = "limit_flag")
    val limitFlag: Boolean?,
    //已消费
    @SerializedName(value = "pay_price")
    val payPrice: String?,
    //还差
    @SerializedName(value = "remain_price")
    val remainPrice: String?,
    //减免价格
    @SerializedName(value = "award_price")
    val awardPrice: String?,
    //进展说明1
    @SerializedName(value = "progress_desc1")
    val progressDesc1: String?,
    //进展说明2
    @SerializedName(value = "progress_desc2")
    val progressDesc2: String?
)
