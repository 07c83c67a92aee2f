package com.kotlin.api.domain.advertisement

import com.google.gson.annotations.SerializedName
import com.kotlin.annotation.MapField

/**
 *   描述： 广告信息
 */
data class AdvertisementApiData(
    //广告名称
    @MapField("adv_name") @SerializedName("adv_name") val advertisementName: String?,
    //跳转类型
    @MapField("adv_type") @SerializedName("adv_type") val advertisementJumpType: String?,
    //广告id
    @MapField("adv_id") @SerializedName("adv_id") val advertisementId: String?,
    //跳转详细参数
    @MapField("adv_value") @SerializedName("adv_value") val advertisementJumpValue: String?,
    //广告过期时间
    @SerializedName("time_end") val advertisementOverdueTime: Long,
    //广告开始时间
    @SerializedName("time_start") val advertisementStartTime: Long,
    //广告显示时间
    @SerializedName("time_show") val advertisementDisplayTime: Int,
    //广告图片
    @SerializedName("adv_img") val advertisementPicUrl: String?,
    @SerializedName("seat_id") val seatId: String?
)
