/*
 * Gson builds this image item from JSON, nesting a JumpConfigApiData jump target and a list of
 * MultiGoods; every field is nullable, so callers must check for null before use.
 */
package com.kotlin.api.domain.template

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Keeps the class through code shrinking for Gson.
 */
@Keep

/**多图item*/
data class MultiImageItemApiData(
    /**商品图片*/
    @SerializedName("image_url")
    val imageUrl: String?,

    /**跳转配置*/
    @SerializedName("jump_config")
    val jumpConfig: JumpConfigApiData?,

    /**组件对应坐标*/
    @SerializedName("seat_id")
    val imageSeatId: String?,

    /**是否对所有人展示*/
    @SerializedName("show_all")
    val isForAllPeople: Boolean?,

    /**宽高比*/
    @SerializedName("image_aspect_ratio")
    val ratio: Float?,

    /**商品列表*/
    @SerializedName("goods_list")
    val goodsList: List<MultiGoods>?,
    /**图片标题*/
    @SerializedName("title")
    val imageTitle: String?,
)
