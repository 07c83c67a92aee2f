package com.kotlin.template.entity

import androidx.annotation.Keep

@Keep
data class ImageEntity(
    val imageUrl: String,     // 图片
    val imageTitle: String,   // 图片标题
    val imageType: String,    // 图片类型
    val imageData: String,    // 图片数据
    val imageSeatId: String,  // 位置标识
    val titleColor: String,   // 标题颜色
    val isCircle: Boolean,   // 是否圆形
)
