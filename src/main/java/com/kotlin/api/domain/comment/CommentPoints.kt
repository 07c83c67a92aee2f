package com.kotlin.api.domain.comment

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 发布评论后获得的积分数量
 */
@Keep
data class CommentPoints (
    @SerializedName("add_points")
    val addPointCount: Int
)
