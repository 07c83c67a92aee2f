package com.kotlin.ui.order.aftersale.logistics.bean

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

/**
 * 物流公司名字的数据类
 *
 * @param id 唯一标志符id
 * @param text 名字文本
 * @param isLetter  标识是否为字母
 */
@Keep
@Parcelize
data class LogisticsCompanyName(val id: String,
                                val text: String,
                                val isLetter: Boolean) : Parcelable
