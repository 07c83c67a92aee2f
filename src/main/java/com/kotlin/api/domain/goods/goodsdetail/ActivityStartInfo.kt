/*
 * Holds a product's promotion details, which Gson fills from the "promotion_*", "goods_price" and
 * "extra_info" JSON keys. It is Parcelable, so it can travel in an Android Bundle or Intent.
 * Prices, stock and the countdown arrive as nullable strings, and only the progress is an Int.
 */
package com.kotlin.api.domain.goods.goodsdetail

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class ActivityStartInfo(
    @SerializedName("promotion_id")
    val activityId: String?, // 活动id
    @SerializedName("promotion_type")
    val activityType: String?, // 活动类型
    @SerializedName("promotion_type_name")
    val activityName: String?, // 活动类型名称
    @SerializedName("promotion_explain")
    val activityExplain: String?, // 活动说明
    @SerializedName("promotion_progress_text")
    val activityProgressText: String?, // 活动进度
    @SerializedName("promotion_progress")
    val activityProgress: Int, // 活动进度（整型）
    @SerializedName("promotion_suggest")
    val activityDescription: String?, // 活动推荐语
    @SerializedName("promotion_storage")
    val activityStorage: String?, // 活动总数量
    @SerializedName("promotion_backdrop")
    val activityBgImage: String?, // 活动背景图
    @SerializedName("promotion_countdown")
    val activityRemainTime: String?, // 活动倒计时
    @SerializedName("promotion_price")
    val activityPrice: String?, // 活动价
    @SerializedName("goods_price")
    val originalPrice: String?, // 原价
    @SerializedName("promotion_seat_1")
    val activityTextSeat1: String?,
    @SerializedName("promotion_seat_2")
    val activityTextSeat2: String?,
    @SerializedName("promotion_seat_3")
    val activityTextSeat3: String?,
    @SerializedName("extra_info")
    val activityExtraInfo: ActivityExtraInfo?
) : Parcelable
