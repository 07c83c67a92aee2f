/*
 * Carries one on-sale activity as Gson parses it: its time, description, rule lines, goods, jump
 * target and seat id. Gson leaves any field null when its key is absent.
 */
package com.kotlin.api.domain.discover

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.kotlin.api.domain.goods.GoodsApiData

@Keep
class DiscoverOnSaleActivityData(

    //活动时间
    @SerializedName("activityTime")
    val activityTime: String?,

    //活动详情
    @SerializedName("activityDesc")
    val activityDesc: String?,

    //活动规则
    @SerializedName("activityRule")
    val activityRule: List<String>?,

    //活动商品列表
    @SerializedName("activityGoods")
    val activityGoods: List<GoodsApiData>?,

    @SerializedName("jump")
    val jumpConfig:JumpConfig?,

    //盒子唯一标识
    @SerializedName("seat_id")
    val seatId:String?,
    )
