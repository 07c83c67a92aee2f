/*
 * Models one recommended goods entry as plain nullable strings, filled from JSON through Gson
 * using the snake_case keys in each SerializedName. Any key missing from the response leaves its
 * property null, so callers must null-check every value, prices and counts included, before
 * parsing them. Most properties also carry a MapField key, and some have none. Being Parcelable,
 * an instance can travel inside an Intent or Bundle between screens.
 */
package com.kotlin.api.domain.goods.goodsdetail

import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName
import com.kotlin.annotation.MapField

import kotlinx.android.parcel.Parcelize

/**
 * Keep stops code shrinking from removing or renaming this class and its members, which Gson needs
 * because it sets the fields only through reflection. Parcelize generates the parcel read and
 * write code from the constructor properties, so adding or removing one updates the parcel format
 * with no extra code.
 */
@Keep
@Parcelize
data class RecommendGoodsEntity(
    /** 商品id */
    @SerializedName("goods_id")
    @MapField("goods_id")
    val recommendGoodsId: String?,
    /** 分类id */
    @SerializedName("gc_id")
    @MapField("gc_id")
    val recommendGoodsInWitchCategoryId: String?,
    /** 商品公共id */
    @SerializedName("goods_commonid")
    @MapField("goods_commonid")
    val recommendGoodsCommonId: String?,
    /** 商品名称 */
    @SerializedName("goods_name")
    @MapField("goods_name")
    val recommendGoodsName: String?,
    @SerializedName("goods_name_han")
    @MapField("goods_name_han")
    val recommendGoodsNameHan: String?,
    /** 商品图片URL */
    @SerializedName("goods_image_url")
    val recommendGoodsImageUrl: String?,
    /** 商品图片 */
    @SerializedName("goods_image")
    val recommendGoodsImage: String?,
    /** 商品价格 */
    @SerializedName("goods_promotion_price")
    @MapField("goods_promotion_price")
    val recommendGoodsPrice: String?,
    /** 商品划线价格 */
    @SerializedName("goods_price")
    @MapField("goods_price")
    val recommendGoodsOriginalPrice: String?,
    /** 商品市场价格 */
    @SerializedName("goods_marketprice")
    val goodsMarketPrice: String?,

    /** 商品快递费用 */
    @SerializedName("goods_freight")
    @MapField("goods_freight")
    val recommendGoodsFrightPrice: String?,
    /** 商品销量 */
    @SerializedName("goods_salenum")
    @MapField("goods_salenum")
    val recommendGoodsSaleCount: String?,

    /** 展示位置的id */
    @SerializedName("seat_id")
    val seatId: String?,

    /** 数据版本号，序列化名为 data_version，映射名为 model_version */
    @SerializedName("data_version")
    @MapField("model_version")
    val recommendDataVersion: String?,

    /** 商品标签类型 */
    @SerializedName("mark_type")
    val tagType: String?,

    /** image for tag */
    @SerializedName("mark_cover")
    val tagImageUrl: String?,

    /** 视频标识 */
    @SerializedName("videomark")
    val videoMark: String?,

    @SerializedName("goods_promotion_name")
    val yellowTagName: String?,

    @SerializedName("goods_is_news")
    val greenTagName: String?,

    @SerializedName("mansong_now")
    val redTagName: String?,

    @SerializedName("goods_price_for_new")
    val goodsPriceForNewUser: String?,

    @SerializedName("voucher_now")
    val voucherIcon: String?
) : Parcelable
