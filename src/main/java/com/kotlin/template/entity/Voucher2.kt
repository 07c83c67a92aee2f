package com.kotlin.template.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.template.TemplateCallback

/**
 * 首页/专题页优惠券模板里的一张券（字段与 Voucher 相同，按驼峰命名）
 * receiveCount、voucherState 领取后会被改写，它们也参与 equals 和 hashCode
 */
data class Voucher2(
    val expireDay: String,//跟voucherExpireType对应，全店消费券指第几天到多少天
    val expireType: String,//会场券的和抵用券有时间范围None和ByTime两种
    var receiveCount: String,//领取数量
    val time: Long,//时间戳
    val voucherEachLimit: String,//红包使用门槛
    val voucherEndTime: String,//全店券的截至时间
    val voucherExpireType: String,//full_day每月每天的那几天
    val voucherId: String,//红包id
    val voucherPrice: String,//价格
    val voucherRange: String,//None是店铺invaild是不能用的
    val voucherRule: String,//红包每个月有效时间，比如3号开始10号结束
    val voucherStartTime: String,//全店券的开始时间
    var voucherState: String,//0已领取1未领取
    val voucherTObj: String,//抵用券类型1代金券2全店消费券3运费劵
    val voucherTPoints: String,
    val clickEvent: ClickEvent?,
    val goodsInfo: List<GoodsInfo2>?,
    val voucherTTitle: String
) : MultiItemEntity, TemplateCallback {

    /**
     * 代金券类型1代金券2全店消费券3运费劵，与 Voucher 的取值相同
     */
    override fun getItemType(): Int {
        return when (voucherTObj) {
            "2" -> 1000030
            "3" -> 1000029
            else -> 1000031
        }
    }
}
