package com.kotlin.api.domain.goods.goodsdetail

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 用户评论实体
 *
 * @property commentId 评论id
 * @property commentUserProfileImageUrl 评论用户图像地址
 * @property commentUserNickName    评论用户昵称
 * @property userCommentScore   用户评论评分
 * @property userCommentContent 用户评论内容
 * @property seatId 座位编号
 * @property userCommentPicList 用户评论图片列表
 */
@Keep
data class CommentEntity(
    @SerializedName("geval_id")
    val commentId:String?,
    @SerializedName("geval_user_img")
    val commentUserProfileImageUrl: String?,
    @SerializedName("geval_frommembername")
    val commentUserNickName:String?,
    @SerializedName("geval_scores")
    val userCommentScore: Float,
    @SerializedName("geval_content")
    val userCommentContent:String?,
    @SerializedName("seat_id")
    val seatId: String?,
    @SerializedName("geval_images")
    val userCommentPicList: List<String?>?
)
