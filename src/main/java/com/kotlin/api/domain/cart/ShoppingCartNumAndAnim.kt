package com.kotlin.api.domain.cart

import android.widget.ImageView

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 *  将添加的动画和 购物车数字放一起
 */
@Keep
data class ShoppingCartNumAndAnim(
        @SerializedName("cart_number")
        val cartNum:Int,
        val imageView:ImageView? = null,
        val imageUrl:String = ""
)
