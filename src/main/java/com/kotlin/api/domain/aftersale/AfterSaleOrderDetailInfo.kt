/*
 * Holds one after-sale service record parsed from a JSON response, with each property bound to a
 * snake_case JSON key through @SerializedName so the Kotlin name can differ from the wire name.
 * Text, lists and the nested LogisticsInfo entries are nullable, while the state code, remaining
 * send time and the show_* flags that decide which buttons appear are non-null primitives.
 */
package com.kotlin.api.domain.aftersale

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.kotlin.api.domain.logistics.LogisticsInfo

@Keep
data class AfterSaleOrderDetailInfo(
    @SerializedName(value = "service_state")
    val afterSaleState: Int,

    @SerializedName(value = "service_state_title")
    val afterSaleStateDesc: String?,

    @SerializedName(value = "service_state_desc")
    val afterSaleStateDescList: List<String>?,

    @SerializedName(value = "return_step")
    val returnGoodsStepList: List<String>?,

    @SerializedName(value = "order_sn")
    val orderNumber: String?,

    @SerializedName(value = "refund_amount")
    val returnMoneyAmount: String?,

    @SerializedName(value = "reason_info")
    val requestAfterSaleReason: String?,

    @SerializedName(value = "add_time")
    val requestAfterSaleTime: String?,

    @SerializedName(value = "refund_type")
    val afterSaleType: String?,

    @SerializedName(value = "payment_type")
    val payType: String?,

    @SerializedName(value = "goods_name")
    val afterSaleGoodsName: String?,

    @SerializedName(value = "remain_send_time")
    val remainTime: Int,

    @SerializedName(value = "tips")
    val warmNotice: String?,

    @SerializedName(value = "return_address")
    val returnAddressInfo: String?,

    @SerializedName(value = "quick_notice")
    val noticeContent: String?,

    @SerializedName(value = "deliver_info")
    val userLogisticsInfoList: List<LogisticsInfo>?,

    @SerializedName(value = "shipping_code")
    val userDeliverLogisticsNumber: String?,

    @SerializedName(value = "refuse_reason")
    val rejectReason: String?,

    @SerializedName(value = "show_revoke_service")
    val needShowCancelAfterSaleButton: Boolean, // 是否需要显示撤销服务按钮

    @SerializedName(value = "show_edit_express")
    val needShowModifyLogisticsNumberText: Boolean, // 是否需要显示修改物流单号按钮

    @SerializedName(value = "face_sheet_desc")
    val faceSheetDesc: String?,

    @SerializedName(value = "return_phone")
    val returnPhone: String?,

    @SerializedName(value = "return_user")
    val returnReceiveName: String?,

    @SerializedName(value = "show_cancel_pickup")
    val needShowCancelSendButton: Boolean,

    @SerializedName(value = "rec_id")
    val recId: String?,

    @SerializedName(value = "order_id")
    val orderId: String?,

    @SerializedName(value = "refund_id")
    val refundId: String?,

    @SerializedName(value = "popup_title")
    val popupTitle: String?,

    @SerializedName(value = "popup_desc")
    val popupDesc: String?,
)
