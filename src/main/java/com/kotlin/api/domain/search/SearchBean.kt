/*
 * Holds one product entry from a search result, filled by Gson from JSON and passed between
 * Android components as a Parcelable. Every property is nullable, so a missing JSON key leaves
 * that property null. Most numeric values stay strings, while goodsFreight is a Float and three
 * flags are Booleans. Only searchWord and gcId are var, so they can be set after parsing.
 */
package com.kotlin.api.domain.search

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
@Keep
data class SearchBean(

    @SerializedName("evaluation_count")
    val evaluation_count: String?,

    @SerializedName("evaluation_good_star")
    val evaluation_good_star: String?,

    @SerializedName("goods_id")
    val goods_id: String?,

    @SerializedName("goods_image")
    val goods_image: String?,

    @SerializedName("goods_marketprice")
    val goods_marketprice: String?,

    @SerializedName("goods_name")
    val goods_name: String?,

    @SerializedName("goods_price")
    val goods_price: String?,

    @SerializedName("goods_salenum")
    val goods_salenum: String?,

    @SerializedName("group_flag")
    val group_flag: Boolean?,

    @SerializedName("have_gift")
    val have_gift: String?,

    @SerializedName("is_fcode")
    val is_fcode: String?,

    @SerializedName("is_presell")
    val is_presell: String?,

    @SerializedName("is_virtual")
    val is_virtual: String?,

    @SerializedName("xianshi_flag")
    val xianshi_flag: Boolean?,

    @SerializedName("goods_is_new")
    val goods_is_new: String?,

    @SerializedName("seat_id")
    val seat_id: String?,

    @SerializedName("goods_commonid")
    val goods_commonid: String?,

    @SerializedName("goods_activity")
    val goods_activity: String?,

    /**
     * 是否显示优惠券图标
     */
    @SerializedName("show_coupon")
    val showCoupon: Boolean?,

    /**
     * 立即领取优惠券面值
     */
    @SerializedName("voucher_now")
    val voucherNow: String?,

    /**
     * 商品活动价格
     */
    @SerializedName("goods_price_after_sale")
    val goodsPriceAfterSale: String?,

    /**
     * 商品标签id
     */
    @SerializedName("mark_id")
    val markId: String?,

    /**
     * 商品标签图片
     */
    @SerializedName("mark_cover")
    val markCover: String?,

    /**
     * 标签类型
     */
    @SerializedName("mark_type")
    val markType: String?,

    /**
     * 商品起运费
     */
    @SerializedName("goods_freight")
    val goodsFreight: Float?,

    /**
     * 商品标签
     */
    @SerializedName("goods_label")
    val goodsLabel: String?,

    /**
     * 绿色标签
     */
    @SerializedName("is_new")
    val greenTagName: String?,

    // 关键词
    var searchWord: String?,
    var gcId: String?
) : Parcelable
