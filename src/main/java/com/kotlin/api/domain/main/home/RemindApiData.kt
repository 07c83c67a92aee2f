package com.kotlin.api.domain.main.home

import androidx.annotation.Keep

/**
 * 提醒我接口返回值
 */

@Keep
data class RemindApiData(
    val status: Int?
)
