/*
 * Data holder pairing configs, an optional image and a countdown with group-buy data and its goods
 * list.
 */
package com.kotlin.common.providers.entity

import androidx.annotation.Keep

@Keep
data class SecondKillEntity(val configs: Configs?, val image: String? = "",
                        val countDown: Long, val data:String, val seat_id:String,
                        val type: String, val groupbuy_data: GroupBuyData, val groupbuy_goods: ArrayList<SecondKillGoods>)
