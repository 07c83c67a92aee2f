/*
 * Turns server payment data into client-side payment objects. buildPayInfo returns one of four
 * results: a ready payUrl, WeChat fields read from a decoded JSON string, an Alipay order string
 * made of quoted key=value pairs, or a UnionPay tn; any exception or unhandled type gives null.
 * buildPayMethodList maps each server payment method to a Payment, whose price summary comes from
 * buildPriceSummary and prefers the method's own amount and detail lines over the order-wide ones.
 * The object holds no state, so the functions can be called in any order.
 */
package com.kotlin.common.pay

import com.kotlin.api.domain.order.OrderPaymentMethods
import com.kotlin.api.domain.order.OrderPriceDetail
import com.kotlin.api.domain.pay.PayInfoApiData
import com.kotlin.common.pay.info.AliPayInfo
import com.kotlin.common.pay.info.HBFQPeriod
import com.kotlin.common.pay.info.PayInfoBean
import com.kotlin.common.pay.info.Payment
import com.kotlin.common.pay.info.PaymentExtend
import com.kotlin.common.pay.info.UnionPayInfo
import com.kotlin.common.pay.info.WechatPayInfo
import com.kotlin.ui.order.makeorder.bean.PayDetail
import com.kotlin.ui.order.makeorder.bean.PayDetailInfo
import com.veldadex.mobimarketsim.utils.CodecUtil
import com.veldadex.mobimarketsim.utils.FileUtils
import com.veldadex.mobimarketsim.utils.RsaCipher
import org.json.JSONObject

object PayUtils {

/**
 * 支付信息构造
 */
fun buildPayInfo(payType: PayType, payInfoApiData: PayInfoApiData): PayInfoBean? {
    // Any exception thrown while decoding, parsing JSON or building strings is caught, and the
    // caller then receives null instead of a crash.
    return try {
        // A non-empty payUrl wins over every payType, and all the SDK-specific info fields are
        // left null.
        if (!payInfoApiData.payUrl.isNullOrEmpty()) {
            PayInfoBean(payType = payType, wechatPayInfo = null, aliPayInfo = null, unionPayInfo = null, friendPayInfo = null, payUrl = payInfoApiData.payUrl)
        } else {
            when (payType) {
                PayType.WE_CHAT_PAY_TYPE -> {
                    // The encoded payload goes through CodecUtil.decode and is parsed as JSON;
                    // optString returns "" for a missing key, so an absent field leaves an empty
                    // value instead of throwing.
                    val json = CodecUtil.decode(payInfoApiData.encryptPayInfoJson)
                    val jsonObject = JSONObject(json)
                    val appid = jsonObject.optString("appid")
                    val partnerid = jsonObject.optString("partnerid")
                    val prepayid = jsonObject.optString("prepayid")
                    val noncestr = jsonObject.optString("noncestr")
                    val timestamp = jsonObject.optString("timestamp")
                    val packageStr = jsonObject.optString("package")
                    val sign = jsonObject.optString("sign")
                    val weixinPayInfo = WechatPayInfo(
                        appId = appid,
                        partnerId = partnerid,
                        prepayId = prepayid,
                        nonceStr = noncestr,
                        timeStamp = timestamp,
                        packageValue = packageStr,
                        sign = sign
                    )
                    // This branch is reached only when payUrl is null or empty, so that is the
                    // value passed on here.
                    PayInfoBean(payType = payType, wechatPayInfo = weixinPayInfo, aliPayInfo = null, unionPayInfo = null, friendPayInfo = null, payUrl = payInfoApiData.payUrl)
                }

                // HBFQ_PAY uses the same Alipay order string, and its installment choice travels
                // only in hb_fq_param.
                PayType.ALI_PAY_TYPE, PayType.HBFQ_PAY -> {
                    val alipayPayInfoApiData = payInfoApiData.alipayPayInfoApiData
                    // partner and sellerId each pass through FileUtils.encodeString and then
                    // RsaCipher.decryptByPublicKey with the same embedded key, and the bytes
                    // become a String in the default charset.
                    val bytes = RsaCipher.decryptByPublicKey(
                        FileUtils.encodeString(alipayPayInfoApiData?.partner),
                        "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDVLsMeoWj4IljBnSP/kKY/wMKMj1/LhLHpqbXyR0cX2V6HcE559gUPZMCjMOIlY5f8C7FCrLChP/2dkhyMiH5vxKJ/xbwsERCfkZgapACQ5fcooeudFkP8Gd4Y644A2yB4/oN6953WjTZ50yDwMp19tIRSuA5nYqNYcBLXYJRwGQIDAQAB"
                    )
                    val partner = String(bytes)
                    val bytes2 = RsaCipher.decryptByPublicKey(
                        FileUtils.encodeString(alipayPayInfoApiData?.sellerId),
                        "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDVLsMeoWj4IljBnSP/kKY/wMKMj1/LhLHpqbXyR0cX2V6HcE559gUPZMCjMOIlY5f8C7FCrLChP/2dkhyMiH5vxKJ/xbwsERCfkZgapACQ5fcooeudFkP8Gd4Y644A2yB4/oN6953WjTZ50yDwMp19tIRSuA5nYqNYcBLXYJRwGQIDAQAB"
                    )
                    val sellerId = String(bytes2)
                    // Every value is wrapped in double quotes and the pairs are joined with &, for
                    // example partner="P"&seller_id="S"&out_trade_no="O".
                    val builder = StringBuilder()
                    builder.append("partner=\"$partner\"")
                    builder.append("&seller_id=\"$sellerId\"")
                    builder.append("&out_trade_no=\"${alipayPayInfoApiData?.outTradeNo}\"")
                    builder.append("&subject=\"${alipayPayInfoApiData?.subject}\"")
                    builder.append("&body=\"${alipayPayInfoApiData?.body}\"")
                    builder.append("&total_fee=\"${alipayPayInfoApiData?.totalFee}\"")
                    builder.append("&notify_url=\"${alipayPayInfoApiData?.notifyUrl}\"")
                    builder.append("&service=\"${alipayPayInfoApiData?.service}\"")
                    builder.append("&payment_type=\"${alipayPayInfoApiData?.paymentType}\"")
                    builder.append("&_input_charset=\"${alipayPayInfoApiData?.inputCharset}\"")
                    // enable_paymethod and hb_fq_param are appended only when they are non-empty,
                    // so a plain Alipay order leaves both keys out.
                    if (!alipayPayInfoApiData?.enablePayMethod.isNullOrEmpty()) {
                        builder.append("&enable_paymethod=\"${alipayPayInfoApiData?.enablePayMethod}\"")
                    }
                    if (!alipayPayInfoApiData?.hbfqParam.isNullOrEmpty()) {
                        builder.append("&hb_fq_param=\"${alipayPayInfoApiData?.hbfqParam}\"")
                    }
                    // The signature comes from payInfoApiData.alipaySign, not from the nested
                    // Alipay data, and it is followed only by sign_type.
                    builder.append("&sign=\"${payInfoApiData.alipaySign}\"")
                    builder.append("&sign_type=\"RSA\"")
                    val ali = AliPayInfo(payInfo = builder.toString())
                    PayInfoBean(payType = payType, wechatPayInfo = null, aliPayInfo = ali, unionPayInfo = null, friendPayInfo = null, payUrl = payInfoApiData.payUrl)
                }

                PayType.UNION_PAY_TYPE -> {
                    // UnionPay needs only the tn field of the decoded JSON, which becomes "" when
                    // it is missing.
                    val json = CodecUtil.decode(payInfoApiData.encryptPayInfoJson)
                    val jsonObject = JSONObject(json)
                    val tn = jsonObject.optString("tn")
                    val union = UnionPayInfo(tn = tn)
                    PayInfoBean(payType = payType, wechatPayInfo = null, aliPayInfo = null, unionPayInfo = union, friendPayInfo = null, payUrl = payInfoApiData.payUrl)
                }
                else -> {
                    null
                }
            }
        }
    } catch (e: Exception) {
        null
    }
}

/**
 * 构造支付方式列表
 */
fun buildPayMethodList(orderPayAmount: String, orderPriceDetail: List<OrderPriceDetail>?, paymentMethods: List<OrderPaymentMethods>?): List<Payment>? {
    // A null paymentMethods list gives null, not an empty list, and the result keeps the input
    // order with one Payment per method.
    return paymentMethods?.map {
        buildPayMethodItem(orderPayAmount, orderPriceDetail, it)
    }
}

/**
 * 构造支付方式
 */
private fun buildPayMethodItem(orderPayAmount: String, orderPriceDetail: List<OrderPriceDetail>?, it: OrderPaymentMethods): Payment {
    // Only four type values are matched, and every unrecognised value falls back to HBFQ_PAY.
    val currPayType = when (it.type) {
        PayType.WE_CHAT_PAY_TYPE.value -> PayType.WE_CHAT_PAY_TYPE
        PayType.ALI_PAY_TYPE.value -> PayType.ALI_PAY_TYPE
        PayType.UNION_PAY_TYPE.value -> PayType.UNION_PAY_TYPE
        PayType.FRIENDS_PAY_TYPE.value -> PayType.FRIENDS_PAY_TYPE
        else -> PayType.HBFQ_PAY
    }
    // A missing extend counts as not recommended.
    val isRecommendPayType = it.extend?.isRecommendPayType ?: false
    val payClientTip = it.extend?.payClientTip
    // A non-empty per-method amount overrides the order amount: with order "100.00" and a method
    // value of "95.00", the summary shows 95.00. The !! below never throws, because the value is
    // either the non-null parameter or a non-empty string.
    val orderPayAmountRemote = if (it.extend?.payClientOrderPayAmount.isNullOrEmpty()) orderPayAmount else it.extend?.payClientOrderPayAmount
    // The same override applies to the detail lines, where an empty per-method list counts as
    // absent.
    val orderPriceDetailRemote = if (it.extend?.payClientOrderPriceDetail.isNullOrEmpty()) orderPriceDetail else it.extend?.payClientOrderPriceDetail
    val payDetailInfo = buildPriceSummary(orderPayAmountRemote!!, orderPriceDetailRemote)
    // This compares the raw type, so a method that reached HBFQ_PAY through the fallback gets a
    // null extend.
    val paymentExtendBean = if (it.type == PayType.HBFQ_PAY.value) {
        val paymentExtend = it.extend
        // Every period starts unselected, a missing num becomes -1 and missing texts become ""; a
        // missing periodList gives an empty list.
        val hbfqPeriods = paymentExtend?.periodList?.map {
            HBFQPeriod(
                periodCount = it.num ?: -1,
                desc1 = it.desc1 ?: "",
                desc2 = it.desc2 ?: "",
                periodTips = it.periodSelectTips ?: "",
                selected = false,
                seatId = it.seatId ?: ""
            )
        } ?: emptyList()
        PaymentExtend(hbfqPeriods)
    } else {
        null
    }
    return Payment(
        type = currPayType,
        isRecommendPayType = isRecommendPayType,
        payClientTip = payClientTip,
        payDetailInfo = payDetailInfo,
        extend = paymentExtendBean
    )
}

/**
 * 构造订单价格详情
 */
fun buildPriceSummary(actualPayPrice: String, orderPriceDetail: List<OrderPriceDetail>?): PayDetailInfo {
    // Detail lines map one-to-one in order, with null fields turned into "" or false; a null list
    // becomes empty, so PayDetailInfo always receives a list.
    return PayDetailInfo(actualPayPrice, orderPriceDetail?.map {
        PayDetail(
            payItemPrice = it.price ?: "",
            payItemName = it.name ?: "",
            payItemPriceColor = it.color ?: "",
            isCut = it.isCut ?: false,
            tips = it.tips ?: ""
        )
    } ?: emptyList())
}
}
