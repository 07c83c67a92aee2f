package com.kotlin.api.domain.goods.goodsdetail

import androidx.annotation.Keep

//领取成功，储存领取数量副数据
@Keep
data class GetVoucherResultData(
        val getVoucherResult: GetVoucherResult,
        val voucherId:String
)
