package com.kotlin.api.domain.main.home

import androidx.annotation.Keep

/**
 * 提醒完成的数据类
 */

@Keep
data class RemindGoodsData(val remindApiData: RemindApiData, val goodsId: String)
