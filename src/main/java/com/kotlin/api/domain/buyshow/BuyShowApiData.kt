/*
 * Holds one buy-show entry as Gson reads it from JSON: the review text, images and author, the
 * linked goods, and the like and share counts. Every property is nullable, so a key missing from
 * the response leaves that property null instead of failing the parse.
 */
package com.kotlin.api.domain.buyshow

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class BuyShowApiData(
    @SerializedName("evaluate_label_type") val evaluateLabelType: String?, // 标签

    @SerializedName("geval_content") val gevalContent: String?, // 内容
    @SerializedName("geval_frommembername") val gevalNickName: String?, // 用户名
    @SerializedName("geval_id") val gevalId: String?, // id
    @SerializedName("geval_image") val gevalImage: List<String>?, // 图片
    @SerializedName("geval_share_num") val gevalShareNum: Int?, // 分享数量
    @SerializedName("geval_user_img") val gevalUserImg: String?, // 用户头像

    @SerializedName("goods_id") val goodsId: String?, // 商品 id
    @SerializedName("goods_image") val goodsImage: String?, // 商品图片
    @SerializedName("goods_name") val goodsName: String?, // 商品名称

    @SerializedName("like_num") val likeNum: Int?, // 点赞数量
    @SerializedName("liked") val isLiked: Boolean?, // 是否被点赞
    @SerializedName("seat_id") val seatId: String?, // 座位 id
    @SerializedName("share_url") val shareUrl: String?, // 分享链接
    @SerializedName("goods_commonid") val goodsCommonId: String? // 商品 commonId
) {
    override fun toString(): String {
        return "BuyShowApiData(evaluateLabelType=$evaluateLabelType, gevalContent=$gevalContent, " +
            "gevalNickName=$gevalNickName, gevalId=$gevalId, gevalImage=$gevalImage, " +
            "gevalShareNum=$gevalShareNum, gevalUserImg=$gevalUserImg, goodsId=$goodsId, " +
            "goodsImage=$goodsImage, goodsName=$goodsName, likeNum=$likeNum, " +
            "isLiked=$isLiked, seatId=$seatId, shareUrl=$shareUrl, " +
            "goodsCommonId=$goodsCommonId)"
    }
}
