package com.kotlin.api.domain.template

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 入口新闻条item
 */
@Keep
data class EntryNewsItemData(
    @SerializedName("content")
    val newsContent: String?,
    @SerializedName("color")
    val newsColor: String?,
    @SerializedName("jump_config")
    val jumpConfig: JumpConfigApiData?,
    @SerializedName("seat_id")
    val seatId: String?
)
