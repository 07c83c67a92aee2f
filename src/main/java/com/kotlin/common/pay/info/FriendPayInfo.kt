/*
 * Holds the share image, title, text and link used to ask a friend to pay.
 */
package com.kotlin.common.pay.info

data class FriendPayInfo(
    val shareImageUrl: String,
    val shareTitle: String,
    val shareContent: String,
    val friendPayUrl: String
)
