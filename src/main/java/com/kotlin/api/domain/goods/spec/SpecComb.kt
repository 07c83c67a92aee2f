package com.kotlin.api.domain.goods.spec

import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * 规格组合列表
 */
@Parcelize
@Keep
data class SpecComb(
    // 商品Id
    @SerializedName("goods_id")
    val goodsId: String?,

    // 商品价格
    @SerializedName("goods_price")
    val goodsPrice: String?,

    // 商品库存
    @SerializedName("goods_storage")
    val goodsStorage: Int,

    // 规格组合id
    @SerializedName("spec_comb_id")
    var combId: String?,

    // 商品图
    @SerializedName("spec_comb_img")
    val goodsImage: String?,

    // 上限
    @SerializedName("upper_limit")
    val upperLimit: Int,
    // 下限
    @SerializedName("lower_limit")
    val lowerLimit: Int,

    // 商品名
    @SerializedName("goods_name")
    val goodsName: String?,

    // 商品状态
    @SerializedName("goods_state")
    val goodsState: String?,

    // 商品市场价格
    @SerializedName("market_price")
    val goodsMarkingPrice: String?,

    // 商品优惠券抵扣价格
    @SerializedName("goods_price_after_sale")
    val goodsUseVoucherPrice: String?,

    // 是否需要显示优惠券标识
    @SerializedName("show_coupon")
    val goodsNeedShowUseVoucherPrice: Boolean?,

    @SerializedName("goods_activity")
    val goodsActivity: String?,

    @SerializedName("goods_activity_name")
    val goodsActivityName: String?
) : Parcelable
