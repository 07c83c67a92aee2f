/*
 * Carries the same properties and JSON keys as CommentImageApiData, so one comment response parses
 * into either class, with missing keys giving null, 0 or false as there. Mutable vars such as
 * selfLiked and commentLikeCount can be updated after parsing, which changes equals and hashCode.
 */
package com.kotlin.api.domain.comment

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class CommentInfo(

    /**
     * 评论Id
     */
    @SerializedName("geval_id")
    val commentId: String?,
    /**
     * 评论人头像
     */
    @SerializedName("geval_avatar")
    val commentPeopleHeadPortrait: String?,
    /**
     * 评论人昵称
     */
    @SerializedName("geval_frommembername")
    val commentPeopleNickname: String?,

    /**
     * 评论时间
     */
    @SerializedName("geval_addtime")
    val commentPublishTime: String?,

    /**
     * 评论星级
     */
    @SerializedName("geval_scores")
    val commentGoodsScore: Float,

    /**
     * 商品规格
     */
    @SerializedName("goods_spec")
    val commentGoodsSpec: String?,

    /**
     * 评论内容
     */
    @SerializedName("geval_content")
    val commentContent: String?,

    /**
     * 服务回复
     */
    @SerializedName("geval_explain")
    var serviceReplyContent: String?,
    /**
     * 评论内容是否展开
     */
    var commentContentExpand: Boolean,
    /**
     * 评论图片列表
     */
    @SerializedName("geval_image")
    val commentPicList: List<String>?,
    /**
     * 自身点赞过
     */
    @SerializedName("liked")
    var selfLiked: Boolean,
    /**
     * 点赞的数量
     */
    @SerializedName("like_num")
    var commentLikeCount: Int,

    /**
     * 用户名
     */
    @SerializedName("member_nickname")
    val memberNickName: String?,

    )
