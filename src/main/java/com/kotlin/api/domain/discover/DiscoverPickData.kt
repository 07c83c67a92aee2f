/*
 * Describes the featured pick box of the discover home page: its titles, seat id and subscription
 * flag. Its DiscoverOnSaleGoods list is read from the datas key.
 */
package com.kotlin.api.domain.discover

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class DiscoverPickData(
    //标题
    @SerializedName("title")
    val title: String?,
    //副标题
    @SerializedName("subtitle")
    val subtitle:String?,
    //盒子唯一标识
    @SerializedName("seat_id")
    val seatId:String?,
    //是否订阅
    @SerializedName("is_subscript")
    val isSubscript:Boolean?,
    //精选数据列表
    @SerializedName("datas")
    val pickGoodsList: List<DiscoverOnSaleGoods>?
)
