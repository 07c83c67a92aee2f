package com.kotlin.common.entity

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

/**
 * 评价大图预览的一页：评价 id、昵称、商品规格、图片地址、评价内容
 */
@Keep
@Parcelize
data class PreviewAllPictureEntity(
    val gevalId: String,
    val gevalNickName: String,
    val gevalGoodsSpec: String,
    val gevalImage: String,
    val gevalContent: String
) : Parcelable
