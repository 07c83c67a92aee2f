package com.kotlin.ui.payresult.paysuccess.dialog

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

/**
 * 支付完成--优惠券信息实体类
 *
 */
@Keep
@Parcelize
data class PaySuccessVoucherEntity(
    // 优惠券金额
    val voucherDiscountPrice: String,
    // 优惠券标题
    val voucherTitle: String,
    // 优惠券内容
    val voucherContent: String,
    // 优惠券有效期
    val voucherTimeLimit: String,
    // 跳转目标类型
    val targetType: String,
    // 跳转目标id或者path
    val targetValue: String?
) : Parcelable
