/*
 * Models one entry of a search top list parsed by Gson, carrying category fields (gc_*) and goods
 * fields alongside a title, view count and data_type string.
 */
package com.kotlin.api.domain.search

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Unlike SearchTag, this class is not Parcelable. Only seatId is declared nullable, and the view
 * count arrives as a String, so numeric use needs parsing.
 */
@Keep
data class SearchTop(

    /**
     * 分类id
     */
    @SerializedName("gc_id")
    val gcId: String,

    /**
     * 分类名称
     */
    @SerializedName("gc_name")
    val gcName: String,

    /**
     * 分类名称
     */
    @SerializedName("gc_name_han")
    val gcNameHan: String,

    /**
     * 分类图片
     */
    @SerializedName("gc_image")
    val gcImage: String,



    /**
     * 位置id
     */
    @SerializedName("seat_id")
    val seatId: String?,

    /**
     * 商品id
     */
    @SerializedName("goods_id")
    val goodsId: String,

    /**
     * 商品图片
     */
    @SerializedName("goods_image")
    val goodsImage: String,

    /**
     * 浏览数
     */
    @SerializedName("look_num")
    val lookNum: String,

    /**
     * 标题
     */
    @SerializedName("title")
    val title: String,

    @SerializedName("data_type")
    val dataType: String

)
