/*
 * Parcelable pair of a payload name and a list position, passed as one value through Bundles and
 * Intents.
 */
package com.kotlin.ui.search.adapter.entity

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class PayLoad(
val payLoadName : String, // 局部刷新的变量
val payLoadPosition: Int// 对于position
):Parcelable
