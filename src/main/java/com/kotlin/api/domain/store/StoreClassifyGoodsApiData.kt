/*
 * Describes one goods item in a store category listing, filled by Gson from the JSON keys named in
 * @SerializedName. It only holds data, with no logic linking its fields. Three price variants sit
 * beside each other along with cart eligibility, a group of corner-mark fields, and scene, flow,
 * recall, rank and seat values that pass through unchanged.
 */
package com.kotlin.api.domain.store

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class StoreClassifyGoodsApiData(
    /**
     * 商品id
     */
    @SerializedName("goods_id")
    val goodsId: String?,
    /**
     * 公用商品id
     */
    @SerializedName("goods_commonid")
    val goodsCommonId: String?,
    /**
     * 商品名
     */
    @SerializedName("goods_name")
    val goodsName: String?,
    /**
     * 副标题
     */
    @SerializedName("goods_name_han")
    val goodsNameHan: String?,
    /**
     * 商品图片url
     */
    @SerializedName("goods_image")
    val goodsImage: String?,
    /**
     * 有标签展示价
     */
    @SerializedName("goods_price")
    val goodsPrice: String?,
    /**
     * 无标签展示价
     */
    @SerializedName("goods_promotion_price")
    val goodsPromotionPrice: String?,
    /**
     * 市场价
     */
    @SerializedName("goods_marketprice")
    val goodsMarketPrice: String?,
    /**
     * 中间标签展示文字
     */
    @SerializedName("promotion_name")
    val promotionName: String?,
    /**
     * 券后到手价
     */
    @SerializedName("voucher_now")
    val voucherNow: String?,
    /**
     * 是否可加入购物车
     */
    @SerializedName("canAddShoppingCart")
    val canAddShoppingCart: Int?,
    /**
     * canAddShoppingCart为0时的原因
     */
    @SerializedName("canNotAddShoppingCartReason")
    val canNotAddShoppingCartReason: String?,
    /**
     * 左上角角标图片url
     */
    @SerializedName("mark_cover")
    val markCover: String?,
    /**
     * mark活动id
     */
    @SerializedName("mark_id")
    val markId: String?,
    /**
     * mark是否开启
     */
    @SerializedName("mark_if_open")
    val markIfOpen: String?,
    /**
     * 店铺id
     */
    @SerializedName("mark_store_id")
    val markStoreId: String?,
    /**
     * 角标类型
     */
    @SerializedName("mark_type")
    val markType: String?,
    /**
     * 场景id
     */
    @SerializedName("scene_id")
    val sceneId: String?,
    /**
     * 服务流
     */
    @SerializedName("service_flow")
    val serviceFlow: String?,
    /**
     * 召回方式
     */
    @SerializedName("recall_method")
    val recallMethod: String?,
    /**
     * 排序方式
     */
    @SerializedName("rank_method")
    val rankMethod: String?,
    /**
     * 信流id
     */
    @SerializedName("seat_id")
    val seatId: String?
)
