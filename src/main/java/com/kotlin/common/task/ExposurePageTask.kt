package com.kotlin.common.task

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

/**
 * exposurePageTime: 曝光界面停留时间
 */
@Parcelize
@Keep
data class ExposurePageTask(
    val exposurePageTargetType: String?,
    val exposurePageTargetValue: String?,
    val exposureBackgroundImg: String?,
    val exposureCountDownTextColor: String?,
    val exposurePageTime: Int
) : Parcelable
