/*
 * Describes one after-sale entry as Gson reads it from JSON. Each property takes its value from
 * the snake_case key in its SerializedName annotation, so the Kotlin names can change but the keys
 * must match the server. Nested goods data is read as an AfterSaleGoodsItem.
 */
package com.kotlin.api.domain.aftersale

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Keep stops shrinking from renaming the fields that Gson fills by reflection. Gson sets fields
 * without Kotlin's null checks, so the non-null goodsState and needShowCancelAfterSaleButton can
 * come out as 0 and false when their keys are absent.
 */
@Keep
data class AfterSaleOrderItem(
        /**
         * 订单主键
         */
        @SerializedName("order_id")
        val orderId: String?,

        /**
         * 订单编号
         */
        @SerializedName("order_sn")
        val orderSn: String?,

        /**
         * 售后商品ID
         */
        @SerializedName("rec_id")
        val subOrderId: String?,

        /**
         * 售后单ID
         */
        @SerializedName("refund_id")
        val afterSaleId: String?,

        /**
         * 商品售后状态
         */
        @SerializedName("service_state")
        val goodsState: Int,

        /**
         * 商铺名称
         */
        @SerializedName("store_name")
        val storeName: String?,

        /**
         * 商铺id
         */
        @SerializedName("store_id")
        val storeId: String?,

        /**
         * 是否需要填写物流信息
         */
        @SerializedName("show_return_express")
        val needShowInputLogisticsNum: Boolean?,

        /**
         * 是否需要取消售后按钮
         */
        @SerializedName("show_revoke_service")
        val needShowCancelAfterSaleButton: Boolean,

        /**
         * 商品信息
         */
        @SerializedName("goods_list")
        val afterSaleGoodsList: AfterSaleGoodsItem?

)
