/*
 * Wraps the live-room list, which Gson reads from the promotion key as ActivityStartInfo entries.
 */
package com.kotlin.api.domain.goods.goodsdetail

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class GoodsLiveRoomApiData(
    @SerializedName("promotion")
    val liveRoomList: List<ActivityStartInfo>?,
)
