/*
 * Claimable red packet row parsed by Gson: @SerializedName maps snake_case JSON keys onto
 * camelCase properties, and every field is a nullable String, so readers must handle null.
 */
package com.kotlin.common.providers.entity

import androidx.annotation.Keep
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName

/**
 * Description：可领取红包
 *
 **/
@Keep
data class LuckMoneyEntity(
        val amount: String?,
        val score: String?,
        @SerializedName("unlocked")
        val unLocked: String?,
        @SerializedName("count_str")
        val countStr: String?,
        @SerializedName("red_packet_id")
        val redPacketId: String?,
        @SerializedName("seat_id")
        val seatId: String?
) : MultiItemEntity {
    /**
     * Constant type code for adapter dispatch.
     */
    override fun getItemType(): Int {
        return 1000035
    }
}
