/*
 * Gson-mapped purchase record for one bullet-screen item: buy time, buyer nickname and avatar,
 * matched to JSON keys by @SerializedName.
 */
package com.kotlin.common.view.bulletscreen

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class BulletScreenEntity(

    @SerializedName("add_time")
    val buyTime: Long, // 购买时间

    @SerializedName("member_nickname")
    val buyerName: String, // 买家名称

    @SerializedName("member_avatar")
    val buyerProfileImage: String // 买家头像
)
