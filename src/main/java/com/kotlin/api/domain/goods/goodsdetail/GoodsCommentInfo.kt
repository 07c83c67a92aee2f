/*
 * Holds a goods detail's comment summary, read by Gson from JSON keys.
 */
package com.kotlin.api.domain.goods.goodsdetail

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * evaluate may be missing, so its entity is nullable.
 */
@Keep
data class GoodsCommentInfo(
    /**
     * 评价总数
     */
    @SerializedName("evaluate_count")
    val evaluationTotalCount: Int,
    /**
     * 展示的评价
     */
    @SerializedName("evaluate")
    val displayEvaluation: CommentEntity?
)
