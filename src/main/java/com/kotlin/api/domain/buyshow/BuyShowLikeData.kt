/*
 * Pairs a nullable like state with the non-null gevalId it applies to; it has no JSON key mapping.
 */
package com.kotlin.api.domain.buyshow

import androidx.annotation.Keep

@Keep
data class BuyShowLikeData(
    val isLiked: Boolean?,
    val gevalId: String
) {
    override fun toString(): String {
        return "BuyShowLikeData(isLiked=$isLiked, gevalId=$gevalId)"
    }
}
