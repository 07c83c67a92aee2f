/*
 * One nullable string key-value pair; @Keep protects it from shrinking.
 */
package com.kotlin.utils

import androidx.annotation.Keep

@Keep
data class ExtraInfo(
    val extraKey: String?,
    val extraValue: String?
)
