package com.kotlin.api.domain.myvoucher

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 查看更多优惠券
 */
@Keep
data class GotoOtherPageConfigApiData(
    //入口开关状态
    @SerializedName("switch")
    val entranceSwitchState: String?,
    //入口名称
    @SerializedName("title")
    val entranceName: String?,
    //入口事件类型
    @SerializedName("type")
    val entranceTargetType: String?,
    //入口事件值
    @SerializedName("target")
    val entranceTargetValue: String?)
