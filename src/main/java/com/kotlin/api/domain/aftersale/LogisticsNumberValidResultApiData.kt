package com.kotlin.api.domain.aftersale

import androidx.annotation.Keep

/**
 * 物流单号校验信息相关信息输出数据
 */
@Keep
data class LogisticsNumberValidResultApiData (

        /**
         * 验证物流单号是否合法
         */
        val result: Boolean

)
