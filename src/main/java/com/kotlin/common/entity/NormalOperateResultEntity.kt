/*
 * Operation result whose operateId may be omitted when the object is built.
 */
package com.kotlin.common.entity

import androidx.annotation.Keep

@Keep
data class NormalOperateResultEntity(
    val operateSuccess: Boolean,
    val operateId: String = "",
)
