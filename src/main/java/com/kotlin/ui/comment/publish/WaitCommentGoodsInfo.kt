package com.kotlin.ui.comment.publish

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

/**
 * 待评论商品信息（可在页面间传递）
 */
@Keep
@Parcelize
data class WaitCommentGoodsInfo(
    val mainOrderId: String,
    val subOrderId: String,
    val goodsId: String,
    val goodsName: String,
    val goodsImageUrl: String
): Parcelable
