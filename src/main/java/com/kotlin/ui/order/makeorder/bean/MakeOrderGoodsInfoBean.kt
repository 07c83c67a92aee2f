/*
 * A goods entry that can be passed in a Parcel when making an order. Gson uses the snake_case
 * keys, cart_id defaults to null, and only goodsNum can change after creation.
 */
package com.kotlin.ui.order.makeorder.bean

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class MakeOrderGoodsInfoBean(
    @SerializedName("goods_id")
    val goodsId: String,
    @SerializedName("goods_num")
    var goodsNum: Int,
    /**
     * 购物车商品id
     */
    @SerializedName("cart_id")
    val shoppingCartGoodsId: Int? = null
) : Parcelable
