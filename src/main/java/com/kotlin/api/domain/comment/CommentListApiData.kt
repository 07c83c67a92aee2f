/*
 * Holds a comment list response that Gson fills from JSON: rating counts plus the comment entries.
 */
package com.kotlin.api.domain.comment

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Both fields are nullable, so a missing JSON key leaves that field null.
 */
@Keep
data class CommentListApiData(
    /**
     * 评论评分数量等信息
     */
    @SerializedName("goods_evaluate_info") val goodsEvaluateInfo: GoodsEvaluateInfo?,

    /**
     * 评论列表
     */
    @SerializedName("comments_details") val commentInfoList: List<CommentInfo>?,
)
