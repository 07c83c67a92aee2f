/*
 * Describes one discover video, with its linked goods images, link image, video URL and like
 * details, mapped from JSON by Gson; only the goods id also carries MapField.
 */
package com.kotlin.api.domain.discover

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.kotlin.annotation.MapField

/**
 * videoUrl is the only non-null field. likeNumber and isLiked are mutable strings. playingState
 * and likedState have no SerializedName and default to 0 when the object is built through the
 * constructor.
 */
@Keep
data class DiscoverVideoDataEntity(
        @SerializedName("goods_id")
        @MapField("goods_id")
        val recommendGoodsId: String?,
        @SerializedName("goods_image_url")
        val recommendGoodsImageUrl: String?,
        @SerializedName("goods_image")
        val recommendGoodsImage: String?,


        @SerializedName("link_image")
        val linkImage: String?,
        @SerializedName("video")
        val videoUrl: String,
        @SerializedName("like_number")
        var likeNumber: String?,
        @SerializedName("is_like")
        var isLiked: String?,
        var playingState: Int? = 0,
        var likedState: Int? = 0,
)
