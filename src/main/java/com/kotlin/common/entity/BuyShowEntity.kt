/*
 * Holds one buyer's show post: author, images, linked goods, comment text, and like and share
 * state.
 */
package com.kotlin.common.entity

import androidx.annotation.Keep

/**
 * Only the var fields can change after construction, so expand, like and count updates happen in
 * place.
 */
@Keep
data class BuyShowEntity(
    val gevalId: String,
    val nickName: String,
    val headUrl: String,
    val showImages: List<String>,
    val goodsName: String,
    val goodsId: String,
    val goodsUrl: String,
    val isBuy: Boolean,
    val commentContent: String,
    var commentContentExpand: Boolean,
    var isLike: Boolean,
    var likeCount: Int,
    var shareCount: Int,
    val shareUrl: String,
    val seatId: String,
    val goodsCommonId: String,
)
