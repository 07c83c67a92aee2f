package com.kotlin.template

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 模板配置
 */
@Parcelize
data class TemplateConfig(
    val backgroundColor: String,
    val isRectangle: Boolean,
    val topPaddingPx: Int,
    val bottomPaddingPx: Int
) :Parcelable
