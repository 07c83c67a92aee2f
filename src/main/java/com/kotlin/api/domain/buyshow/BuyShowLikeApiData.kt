/*
 * Wraps the single is_liked flag that Gson reads from a like response; a missing key leaves it
 * null.
 */
package com.kotlin.api.domain.buyshow

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class BuyShowLikeApiData(
        @SerializedName("is_liked") val isLiked: Boolean?
) {
    override fun toString(): String {
        return "BuyShowLikeApiData(isLiked=$isLiked)"
    }
}
