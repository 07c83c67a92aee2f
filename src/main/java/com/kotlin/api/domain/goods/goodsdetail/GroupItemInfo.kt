/*
 * Holds one open group purchase as Gson reads it: host id, avatar and name, vacancies left, and an
 * end time as a Long.
 */
package com.kotlin.api.domain.goods.goodsdetail

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class GroupItemInfo(
        @SerializedName("host_member_id")
        val ownerUserId: String?,
        @SerializedName("member_avatar")
        val ownerProfileImageUrl: String?,
        @SerializedName("member_name")
        var ownerNickname: String?,
        @SerializedName("purchase_left_vacancy")
        val groupRemainPeopleCount: Int,
        @SerializedName("end_time")
        val groupEndTime: Long
)
