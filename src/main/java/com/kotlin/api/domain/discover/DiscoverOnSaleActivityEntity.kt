/*
 * Holds one paged on-sale activity box parsed by Gson. As a MultiItemEntity it is also a row in a
 * multi-type RecyclerView adapter. Its fields mirror DiscoverOnSaleActivityData but come from
 * different JSON keys.
 */
package com.kotlin.api.domain.discover

import androidx.annotation.Keep
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName
import com.kotlin.api.domain.goods.GoodsApiData

@Keep
class DiscoverOnSaleActivityEntity(

    //有更多数据
    @SerializedName("has_more")
    val hasMore: Int?,

    @SerializedName("goods_promotion_id")
    val goodsPromotionId: String?,

    //盒子唯一标识
    @SerializedName("box_code")
    val seatId: String?,

    @SerializedName("box_type")
    val boxType: String?,

    //盒子标识
    @SerializedName("box_id")
    val boxId: String?,

    //活动标题
    @SerializedName("activity_limit")
    val activityLimit: String?,

    //活动时间
    @SerializedName("time")
    val activityTime: String?,

    //活动详情
    @SerializedName("description")
    val activityDesc: String?,

    //活动规则
    @SerializedName("rules")
    val activityRule: List<String>?,

    //活动商品列表
    @SerializedName("items")
    val activityGoods: List<GoodsApiData>?,

    var isFirst: Boolean = false,
) : MultiItemEntity {

    /**
     * Returns a fixed view type that the adapter uses to choose this row's layout. It must stay
     * distinct from other row types such as 1000044.
     */
    override fun getItemType(): Int {
        return 1000043
    }

}
