/*
 * Holds one product review's details as read from a JSON response. Gson fills each field from the
 * key named in its @SerializedName annotation. The last two fields have no annotation, so Gson
 * matches them by their property names. The var fields (liked flag, like count, seller reply and
 * cart eligibility) can be reassigned after parsing.
 */
package com.kotlin.api.domain.comment

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class CommentDetailApiData(
    @SerializedName("geval_goodsid")
    val commentGoodsId: String?,          // 评论商品Id

    @SerializedName("geval_goods_commonid")
    val commentGoodsCommonId: String?,    // 评论商品公共Id（多规格）

    @SerializedName("goods_image")
    val commentGoodsPicUrl: String?,      // 评论商品图片地址

    @SerializedName("geval_goodsname")
    val commentGoodsName: String?,        // 评论商品名字

    @SerializedName("geval_goodsprice")
    val commentGoodsPrice: String?,       // 评论商品价格

    @SerializedName("goods_marketprice")
    val commentGoodsMarkingPrice: String?,// 评论商品市场价格

    @SerializedName("geval_id")
    val commentId: String?,               // 评论Id

    @SerializedName("geval_avatar")
    val commentPeopleHeadPortrait: String?,// 评论人头像

    @SerializedName("geval_frommembername")
    val commentPeopleNickname: String?,    // 评论人昵称

    @SerializedName("geval_addtime")
    val commentPublishTime: String?,       // 评论添加时间

    @SerializedName("geval_scores")
    val commentGoodsScore: Float,         // 评论商品总评分

    @SerializedName("goods_spec")
    val commentGoodsSpec: String?,         // 评论商品规格

    @SerializedName("geval_content")
    val commentContent: String?,           // 评论内容

    @SerializedName("geval_image")
    val commentPicList: List<String>?,     // 评论图片地址

    @SerializedName("liked")
    var selfLiked: Boolean, // 当前用户是否已经点赞

    @SerializedName("like_num")
    var commentLikeCount: Int,

    @SerializedName("geval_explain")
    var serviceReplyContent: String?,     // 商家回复内容

    var canAddShoppingCart: Int, // 商品是否可以加入购物车

    var canNotAddShoppingCartReason: String?, // 如果不能就提示原因
)
