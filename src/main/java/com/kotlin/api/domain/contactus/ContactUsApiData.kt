/*
 * Holds the contact page payload that Gson fills by reflection from the JSON keys named in each
 * SerializedName, with a top picture, one phone entry and several QR code entries; every field is
 * nullable, so callers must handle any missing part.
 */
package com.kotlin.api.domain.contactus

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Keep stops shrinking from removing or renaming this class, so Gson can still match the fields to
 * the JSON.
 */
@Keep
data class ContactUsApiData(
    @SerializedName("top_pic")
    val contactTopPic: String?,
    @SerializedName("contact_tel")
    val contactTel: ContactTelApiData?,
    @SerializedName("customer_service_wechat_qr")
    val customerServiceWeChatQr: ContactUsItemApiData?,
    @SerializedName("wechat_service_qr")
    val weChatServiceQr: ContactUsItemApiData?,
    @SerializedName("wechat_official_account_qr")
    val weChatOfficialAccountQr: ContactUsItemApiData?,
    @SerializedName("wechat_group_qr")
    val weChatGroupQr: ContactUsItemApiData?,
    @SerializedName("douyin_qr")
    val douYinQr: ContactUsItemApiData?,
    @SerializedName("wechat_qr")
    val weChatQr: ContactUsItemApiData?,
    @SerializedName("applet_qr")
    val appletQr: ContactUsItemApiData?,
)
