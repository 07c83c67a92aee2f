/*
 * Holds promotion extras that Gson maps from the rule, gift_list, article_url, deposit,
 * deposit_end_time and arrears_start_time keys; the last of these fills depositStartTime, and
 * every field is nullable.
 */
package com.kotlin.api.domain.goods.goodsdetail

import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
@Keep
data class ActivityExtraInfo(
        @SerializedName("rule")
        val fullReductionAndFreeGiftRule: List<FullReductionAndFreeGiftRule>?,
        @SerializedName("gift_list")
        val giftListWithPurchase: List<GiftGoodsInfo>?,
        @SerializedName("article_url")
        val articleUrl:String?,
        //定金预售
        @SerializedName("deposit")
        val depositMoney: String?,

        @SerializedName("deposit_end_time")
        val depositEndTime: String?,
        @SerializedName("arrears_start_time")
        val depositStartTime: String?,




        ) : Parcelable
