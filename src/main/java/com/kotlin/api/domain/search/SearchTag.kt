/*
 * Holds search filter settings parsed by Gson from JSON keys: activity types, free-shipping and
 * voucher flags, two price points, three percentage strings and category parameters. As a
 * Parcelable, it can travel between Android components.
 */
package com.kotlin.api.domain.search

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class SearchTag(

    /**
     * 活动类型
     */
    @SerializedName("activity_type_fliter")
    val activityTypeFliter: MutableList<ActivityTypeFliter>?,

    /**
     * 是否筛选 允许免运费
     */
    @SerializedName("free_shipping_fliter")
    val freeShippingFliter: Boolean,

    /**
     * 价格1
     */
    @SerializedName("price_point_1")
    var pricePoint1: String?,

    /**
     * 价格2
     */
    @SerializedName("price_point_2")
    var pricePoint2: String?,

    /**
     * 是否高于价格点
     */
    @SerializedName("price_point_above")
    var pricePointAbove: Boolean?,

    /**
     * 百分比低
     */
    @SerializedName("price_precent_1")
    var pricePrecent1: String?,

    /**
     * 百分比中
     */
    @SerializedName("price_precent_2")
    var pricePrecent2: String?,

    /**
     * 百分比高
     */
    @SerializedName("price_precent_3")
    var pricePrecent3: String?,

    /**
     * 是否筛选 优惠券
     */
    @SerializedName("voucher_fliter")
    val voucherFliter: Boolean,

    /**
     * 分类参数
     */
    @SerializedName("category_param")
    var searchGoodsOriginParams: List<SearchOriginGoodsParams>?,
    var searchGoodsParams: MutableList<SearchGoodsParams>?

) : Parcelable
