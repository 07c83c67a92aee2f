/*
 * Holds one search response, which Gson fills from JSON using the SerializedName keys and which
 * the Parcelize-generated Parcelable code carries between Android components. The results arrive
 * as four separate lists keyed up_time, sale, price and hot. The fields isNeedShowEmptyAndRecommed
 * and fromPageSeatId have no SerializedName, so Kotlin callers get false and null for them unless
 * they pass values.
 */
package com.kotlin.api.domain.search

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.kotlin.api.domain.goods.goodsdetail.RecommendGoodsEntity
import kotlinx.android.parcel.Parcelize

/**
 * Keep stops code shrinking from removing or renaming these fields, since Gson reaches them by
 * reflection.
 */
@Keep
@Parcelize
data class SearchInfo(
        @SerializedName("jump_info")
        val jumpInfo: JumpInfo?,
        @SerializedName("up_time")
        var up_time: MutableList<SearchBean>?,
        @SerializedName("sale")
        var sale: MutableList<SearchBean>?,
        @SerializedName("price")
        var price: MutableList<SearchBean>?,
        @SerializedName("hot")
        var hot: MutableList<SearchBean>?,
        @SerializedName("activity")
        val activity: Activity?,
        @SerializedName("search_tag")
        var searchTag: SearchTag?,
        @SerializedName("gc_list")
        var gc_list: MutableList<GcListBean>,
        @SerializedName("activity_goods_count")
        val activityGoodsCount: String?,
        @SerializedName("intro_type")
        val introType: Int?,
        @SerializedName("intro")
        val goodsList: List<RecommendGoodsEntity>?,
        @SerializedName("is_sensitive")
        val isSensitiveWord: Boolean?,
        var isNeedShowEmptyAndRecommed: Boolean? = false,
        var fromPageSeatId: String? = null,
        @SerializedName("sort_field")
        val searchResultType: String? = null, //搜索结果类型
        @SerializedName("correct_info")
        val correctInfo: CorrectInfo? = null //纠错协议
        ) : Parcelable
