/*
 * Carries danmu text lines, optional voice and image URLs, and a spacing value, all read by Gson
 * from JSON.
 */
package com.kotlin.api.domain.goods.goodsdetail

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * delayTime holds the space field as a String, not a number.
 */
@Keep
data class GoodsDanMuAndVoiceApiData(
    @SerializedName("text")
    val danMuList: List<String>?,
    @SerializedName("voice_url")
    val voiceUrl: String?,
    @SerializedName("image_url")
    val imageUrl: String?,
    @SerializedName("space")
    val delayTime: String?,
)
