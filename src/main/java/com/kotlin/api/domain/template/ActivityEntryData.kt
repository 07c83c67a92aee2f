/*
 * Holds one activity entry that Gson reads from JSON, with each @SerializedName key mapped to a
 * property. Every property is nullable, so a missing key leaves null.
 */
package com.kotlin.api.domain.template

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.kotlin.api.domain.goods.GoodsApiData

@Keep
data class ActivityEntryData (
    val title: String?,//标题
    @SerializedName("show_limit_time")
    val showLimitTime:Boolean?,//是否显示时间
    @SerializedName("goods_commonids")
    val goodsCommonIds:String?,
    @SerializedName("jump_config")
    val jumpConfig:JumpConfigApiData?,
    @SerializedName("goods_list")
    val goodsList:List<GoodsApiData>?,
    @SerializedName("is_hasmore")
    val hasMore:Boolean?,
    @SerializedName("seat_id")
    val seatId:String?,
    @SerializedName("count_down")
    val countDown:String?,
    @SerializedName("is_start")
    val isStart:String?,
    @SerializedName("groupbuy_item_id")
    val groupBuyItemId:String?,//为当前活动的ID,代表当前活动
)
