package com.kotlin.api.domain.recommend

import com.google.gson.annotations.SerializedName

/**
 * 描述 :首页推荐轮播头部实体类
 */
data class RecommendBannerApiData(
    //广告位上的图片URL
    @SerializedName("image")
    val bannerImageUrl: String?,
    //跳转类型
    @SerializedName("type")
    val bannerTargetType: String?,
    //跳转目标值
    @SerializedName("data")
    val bannerTargetValue: String?,
    //广告位的id
    @SerializedName("seat_id")
    val bannerSeatId: String?
)
