/*
 * Nullable package name, activity path and extras list; @Keep preserves it through code shrinking.
 */
package com.kotlin.utils

import androidx.annotation.Keep

@Keep
data class CustomJumpInfo(
    val jumpTargetAppPackageName: String?, //跳转目标APP包名
    val jumpTargetActivityPath: String?, //跳转目标Activity路径
    val extras: List<ExtraInfo>? //参数
)
