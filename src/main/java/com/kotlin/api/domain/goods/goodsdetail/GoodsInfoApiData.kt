/*
 * Maps the goods-detail response onto one object through Gson: each property is read from the JSON
 * key in its SerializedName, not from its Kotlin name, and a key missing from the payload leaves
 * that property null.
 */
package com.kotlin.api.domain.goods.goodsdetail

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Every section is nullable, so callers must check each one before use.
 */
@Keep
data class GoodsInfoApiData(
    @SerializedName("goods_info")
    val goodsInfo: GoodsInfo?,

    @SerializedName("promotion_start")
    val goodsInActivityStartList: ArrayList<ActivityStartInfo>?,

    @SerializedName("promotion_preparing")
    val goodsInWarmUpActivityList: List<WarmUpActivityInfo>?,

    @SerializedName("evaluate_info")
    val goodsCommentInfo: GoodsCommentInfo?,

    @SerializedName("user_info")
    val userOperateForThisGoods: UserOperateForThisGoods?,

    @SerializedName("delivery_info")
    val userAddressInfo: UserAddressInfo?,

    @SerializedName("store_info")
    val storeInfo: StoreInfo?,

    @SerializedName("category_info")
    val goodsCategoryInfo: GoodsCategoryInfo?,

    @SerializedName("share_info")
    val goodsShareInfo: GoodsShareInfo?,

    @SerializedName("service_info")
    val serviceInfo: ServiceInfo?,



    @SerializedName("goods_buyshow")
    val buyShowImages: List<String>?
)
