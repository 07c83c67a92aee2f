package com.kotlin.common.entity

import androidx.annotation.Keep

/**
 * 退货方式（来自 ReturnMethodApiData），并带上所属售后单和子订单 id，选中后据此打开下一步页面
 * type 为 1 时用户自行寄回（填写物流单号），其他为上门取件
 */
@Keep
data class ReturnMethodEntity(
    val id: Int,
    val type: Int,
    val desc: String,
    val sort: Int,
    val status: Int,
    val afterSaleId: String,
    val subOrderId: String
) {
    /**
     * 是否需要用户填写物流单号
     */
    fun isInputLogistics(): Boolean = type == TYPE_SELF_SEND

    companion object {
        const val TYPE_SELF_SEND = 1
    }
}
