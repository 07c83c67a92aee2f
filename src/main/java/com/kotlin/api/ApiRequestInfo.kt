/*
 * Record of one request's address, elapsed time, business code and parameters, marked @Keep.
 */
package com.kotlin.api

import androidx.annotation.Keep

@Keep
data class ApiRequestInfo(
    /**
     * 请求地址
     */
    val requestAddress: String,
    /**
     * 请求耗时
     */
    val requestUseTime: Long,
    /**
     * 业务码
     */
    val responseBusinessCode: String,

    /**
     * 请求参数
     */
    val requestParamMap: MutableMap<String,String>
)
