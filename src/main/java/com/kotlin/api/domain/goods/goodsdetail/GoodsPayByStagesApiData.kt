package com.kotlin.api.domain.goods.goodsdetail

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 商品详情页面-分期付款数据模型
 */
@Keep
data class GoodsPayByStagesApiData(
    @SerializedName(value = "min_desc")
    val usePayByStagesDesc: String?,

    @SerializedName(value = "seat_id")
    val seatId: String?,

    @SerializedName(value = "list")
    val payByStagesFeeList: ArrayList<StagesFee>, //分期手续费列表

    @SerializedName(value = "instructions")
    val needShowDesc: String?,

    @SerializedName(value = "article_id")
    val articleId: String?,

    @SerializedName(value = "article_title")
    val articleTitle: String?,
)
