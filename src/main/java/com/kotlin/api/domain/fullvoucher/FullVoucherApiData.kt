package com.kotlin.api.domain.fullvoucher

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 满减活动
 */
@Keep
data class FullVoucherApiData(
    //是否有更多数据
    @SerializedName(value = "has_more")
    val hasMore: Boolean?,
    //当前页码
    @SerializedName(value = "page")
    val gcId: Int?,
    //满减活动信息
    @SerializedName(value = "activity_info")
    val activityInfo: FullVoucherActivityInfo?,
    //商品列表
    @SerializedName(value = "item")
    val goodsList: List<FullVoucherGoods>?
)
