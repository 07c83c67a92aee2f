package com.kotlin.common.providers.entity

import android.os.Parcelable
import androidx.annotation.Keep
import com.chad.library.adapter.base.entity.MultiItemEntity
import kotlinx.android.parcel.Parcelize

/**
 * 探买秀信息
 */

@Keep
@Parcelize
data class DiscoverBuyShowEntity(
    val gevalContent: String,//	String	评论内容
    val gevalId: String,//	String	id
    val gevalImage: String?,//	String	评论头图
    val gevalImages: List<String>,//	List<String>	评论图片列表
    var gevalLikeNum: Int,//	Integer	点赞人数
    val gevalScores: Float,//	Float	评论评分
    val goodsCommonId: String,//	String	共同商品ID
    val goodsImage: String,//	String	商品图片
    val goodsMarketPrice: String,//	String	商品市场价
    val goodsPrice: String,//	String	商品价格
    val memberAvatar: String,//	String	买家头像
    val memberNickName: String,//	String	买家姓名
    var gevalLiked: Boolean,//	Boolean	当前用户是否点赞
    val gevalGoodsId: String,
    val goodsName: String,
    val gevalImageX: Int,
    val gevalImageY: Int,
    val seatId: String
) : MultiItemEntity, Parcelable {
    /**
     * Every instance reports this same view type, which the multi-type adapter uses to pick a
     * layout. It must differ from other item types in that adapter, or rows bind the wrong layout.
     */
    override fun getItemType(): Int
        = 1000032
}
