/*
 * Describes one shopping tab: its type, title, id, activity type, jump target and seat id. Its
 * rules key holds a whole DiscoverOnSaleActivityData object, unlike the string list that
 * DiscoverOnSaleActivityEntity reads from rules.
 */
package com.kotlin.api.domain.discover

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class DiscoverShoppingTitle(
    //商品类型
    @SerializedName("box_type")
    val boxType: String?,

    //标题
    @SerializedName("pro_title")
    val proTitle: String?,

    //唯一标识
    @SerializedName("id")
    val id:String?,

    //活动type
    @SerializedName("pro_type")
    val proType:String?,

    //跳转路径
    @SerializedName("jump")
    val jumpConfig:JumpConfig?,

    //活动数据
    @SerializedName("rules")
    val rules:DiscoverOnSaleActivityData?,

    //盒子唯一标识
    @SerializedName("seat_id")
    val seatId:String?
)
