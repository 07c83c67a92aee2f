/*
 * Holds one recommended product card for the industry discovery page. Gson fills it from JSON
 * through the @SerializedName keys, and @MapField gives some fields a second key. For example,
 * recommendDataVersion is read from data_version but mapped as model_version. Prices, sale counts
 * and flags all arrive as nullable strings, so callers must parse them and handle null themselves.
 * Only the var fields (videoUrl, likeNumber, isLiked, playingState, likedState) can change after
 * creation. This lets the list update video playback and like status on an existing item instead
 * of rebuilding it. @Keep stops the shrinker from renaming or removing the class and its members,
 * since the field names must survive for reflection-based mapping.
 */
package com.kotlin.api.domain.discover

import androidx.annotation.Keep
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName
import com.kotlin.annotation.MapField

/**
 * 行业发现页 的 精品推荐
 */
@Keep
data class DiscoverSydeVoEntity(
    @MapField("goods_id")
    @SerializedName("goods_id")
    val recommendGoodsId: String?,            //商品id
    @MapField("gc_id")
    @SerializedName("gc_id")
    val recommendGoodsInWitchCategoryId: String?,//商品所属 分类id
    @MapField("goods_commonid")
    @SerializedName("goods_commonid")
    val recommendGoodsCommonId: String?,//商品id
    @MapField("goods_name")
    @SerializedName("goods_name")
    val recommendGoodsName: String?,  //商品名称
    @MapField("goods_name_han")
    @SerializedName("goods_name_han")
    val recommendGoodsNameHan: String?,//商品名称韩文
    @SerializedName("goods_image_url")
    val recommendGoodsImageUrl: String?,   //商品图片
    @SerializedName("goods_image")
    val recommendGoodsImage: String?,    //商品图片
    @MapField("goods_promotion_price")
    @SerializedName("goods_promotion_price")
    val recommendGoodsPrice: String?,   //商品促销价格
    @MapField("goods_price")
    @SerializedName("goods_price")
    val recommendGoodsOriginalPrice: String?,   // 商品原价格
    @MapField("goods_freight")
    @SerializedName("goods_freight")
    val recommendGoodsFrightPrice: String?,   // 商品运费
    @MapField("goods_salenum")
    @SerializedName("goods_salenum")
    val recommendGoodsSaleCount: String?,        // 成交量
    @SerializedName("goods_marketprice")
    val goodsMarketPrice: String?,        // 商品市场价
    @SerializedName("seat_id")
    val seatId: String?,    // 运营位置
    @MapField("model_version") @SerializedName("data_version") val recommendDataVersion: String?,             //数据版本
    /**
     * 标签(注意：标签可能为空)
     * 标签类型 1 运营标（s_mark_operate） 2 人工客服标（s_mark_service） 3 其他（s_mark_other）
     */
    @SerializedName("mark_type") val tagType: String?,             //标签类型
    @SerializedName("mark_cover") val tagImageUrl: String?,             //标签地址
    @SerializedName("videomark") val videoMark: String?,             //是否是视频新品 1是 0否
    @SerializedName("goods_promotion_name") val yellowTagName: String?,             //黄标(限时)
    @SerializedName("goods_is_news") val greenTagName: String?,             //绿标(新品)
    @SerializedName("mansong_now") val redTagName: String?,             //红标(优惠)
    @SerializedName("goods_price_for_new") val goodsPriceForNewUser: String?,             //新人专享
    @SerializedName("voucher_now") val voucherIcon: String?,             //优惠券：是 show
    @SerializedName("link_image") val linkImage: String?,             //关联商品图
    /**
     * 商品主图视频
     */
    @SerializedName("video") var videoUrl: String?,             //视频地址
    @SerializedName("scene_id") val sceneId: String?,             //模型id
    @SerializedName("service_flow") val serviceFlow: String?,             //算法流程
    @SerializedName("recall_method") val recallMethod: String?,             //召回方法
    @SerializedName("rank_method") val rankMethod: String?,             //排序方法
    @SerializedName("like_number") var likeNumber: String?,             //点赞数
    @SerializedName("is_like") var isLiked: String?,             //是否已点赞，1是，0否
    var playingState: Int? = 0,//播放状态，0未播放，1播放中，-1暂停中
    var likedState: Int? = 0,//是否已点赞，1是，0否
) : MultiItemEntity {
    // Every instance reports the fixed type 1000025, which the multi-type adapter uses to choose
    // this card's layout. The code must stay different from the item types of other kinds mixed
    // into the same list, or those rows would be bound to the wrong layout.
    override fun getItemType() = 1000025

}
