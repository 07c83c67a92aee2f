package com.kotlin.api.domain.special

import com.google.gson.annotations.SerializedName

/**
 * @描述: 底部限时活动
 *
 */
data class ActivityDialogConfigApiData(
    //活动是否有效
    @SerializedName("is_active")
    val isActivityValid: Boolean,

    //活动 ID
    @SerializedName("activity_id")
    val activityId: Int,

    //活动 URL
    @SerializedName("h5_url")
    val activityUrl: String?,

    //展示弹框延迟秒数
    @SerializedName("seconds")
    val showDialogDelaySecond: Int,

    //活动背景图
    @SerializedName("guide")
    val activityBgImageUrl: String?,

    @SerializedName("seat_id")
    val seatId: String?,

    //活动名称
    @SerializedName("target_name")
    val targetName: String?,
)
