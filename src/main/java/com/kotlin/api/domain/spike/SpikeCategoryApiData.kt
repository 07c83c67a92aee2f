package com.kotlin.api.domain.spike

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * @描述: 秒杀分类条目信息
 *
 */
@Keep
data class SpikeCategoryApiData(

    @SerializedName("gc_id")
    val gcId: String?,

    @SerializedName("gc_name")
    val gcName: String?,

    @SerializedName("seat_id")
    val seatId: String?,
)
