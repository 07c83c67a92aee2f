/*
 * Parcelable toast action that the activity reads when building a task's completion action.
 */
package com.kotlin.common.task

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

@Parcelize
@Keep
data class ActionWithToast(
    // 为空时使用默认字符串 R.string.finished
    val toastContent: String?
) : Parcelable
