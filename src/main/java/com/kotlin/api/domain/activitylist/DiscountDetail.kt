/*
 * Carries one discount activity read by Gson from snake_case JSON keys: a name and description
 * each paired with a _han variant, a class group, config type, status and add, show, start and end
 * times as Long values.
 */
package com.kotlin.api.domain.activitylist

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
/**
 *  描述：  优惠活动信息
 */
data class DiscountDetail(
    @SerializedName("add_time") val addTime: Long?,
    @SerializedName("class_group") val classGroup: String?,
    @SerializedName("config_type") val configType: String?,
    //优惠总体描述
    @SerializedName("discount_desc") val discountDesc: String?,
    //优惠总体描述繁体
    @SerializedName("discount_desc_han") val discountDescHan: String?,
    //优惠名称
    @SerializedName("discount_name") val discountName: String?,
    //优惠名称繁体
    @SerializedName("discount_name_han") val discountNameHan: String?,
    @SerializedName("end_time") val endTime: Long?,
    val id: String?,
    @SerializedName("show_time") val showTime: Long?,
    @SerializedName("start_time") val startTime: Long?,
    val status: Int?,
)
