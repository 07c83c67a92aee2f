package com.kotlin.api.domain.userportrait

import androidx.annotation.Keep

/**
 * 标签实体类
 */
@Keep
data class TagInfo(
    var year : String = "",
    var ischeck : Boolean = false,
    var isempty : Boolean = false
)
