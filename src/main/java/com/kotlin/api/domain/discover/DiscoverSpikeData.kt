/*
 * Describes the flash-sale box: its title, seat id, and countdown and activity id as nullable
 * Longs. Its goods are read from datas as SkillData items.
 */
package com.kotlin.api.domain.discover

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class DiscoverSpikeData(
    //标题
    @SerializedName("title")
    val title: String?,
    //倒计时时间戳
    @SerializedName("countdown")
    val countdown:Long?,
    //盒子唯一标识
    @SerializedName("seat_id")
    val seatId:String?,
    //秒杀活动标识
    @SerializedName("groupbuy_id")
    val groupBuyId:Long?,
    //秒杀商品数据列表
    @SerializedName("datas")
    val pickGoodsList: List<SkillData>?
)
