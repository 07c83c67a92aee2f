package com.kotlin.api.domain.aftersale

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 填写物流信息相关信息
 */
@Keep
data class InputLogisticsNumberInfo(

        /**
         * 订单退货信息
         */
        @SerializedName("return_info")
        val returnGoodsOrderInfo: ReturnGoodsOrderInfo?,

        /**
         * 物流公司列表
         */
        @SerializedName("express_list")
        val logisticsCompanyList: ArrayList<LogisticsCompany>?

)
