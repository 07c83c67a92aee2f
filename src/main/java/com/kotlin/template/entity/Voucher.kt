/*
 * Holds one voucher, mostly as strings, and reports a list item type so a multi-type adapter can
 * choose a layout by voucher kind; only receive_count and voucher_state can change after
 * construction.
 */
package com.kotlin.template.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.template.TemplateCallback

data class Voucher(
    val expire_day: String,//跟voucher_expire_type对应，全店消费券指第几天到多少天
    val expire_type: String,//会场券的和抵用券有时间范围None和ByTime两种
    var receive_count: String,//领取数量
    val time: Long,//时间戳
    val voucher_each_limit: String,//红包使用门槛
    val voucher_end_time: String,//全店券的截至时间
    val voucher_expire_type: String,//full_day每月每天的那几天
    val voucher_id: String,//红包id
    val voucher_price: String,//价格
    val voucher_range: String,//None是店铺invaild是不能用的
    val voucher_rule: String,//红包每个月有效时间，比如3号开始10号结束
    val voucher_start_time: String,//全店券的开始时间
    var voucher_state: String,//0已领取1未领取
    val voucher_t_obj: String,//抵用券类型1代金券2全店消费券3运费劵
    val voucher_t_points: String,
    val click_event: ClickEvent?,
    val goods_info: List<GoodsInfo2>?,
    val voucher_t_title: String
) :
    MultiItemEntity, TemplateCallback {

        /**
         * 代金券类型1代金券2全店消费券3运费劵
         */
        override fun getItemType(): Int {
            // Matching is on the string code: "2" yields 1000030, "3" yields 1000029, and "1" or
            // any other value falls back to 1000031.
            return when (voucher_t_obj) {
                "2" -> 1000030
                "3" -> 1000029
                else -> 1000031
            }
        }
    }
