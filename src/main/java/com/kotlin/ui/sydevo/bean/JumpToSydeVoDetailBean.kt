/*
 * Payload passed to jumpDetailListener; every field is a required non-null String, and @Keep
 * shields the class from shrinking.
 */
package com.kotlin.ui.sydevo.bean

import androidx.annotation.Keep

@Keep
data class JumpToSydeVoDetailBean(
    /**
     * 商品id 必传
     */
    var goodsId: String,
    var seatId: String,
    var goodsCommonId: String,
    /**
     * 商品名称
     */
    var goodsNameHan: String,
)
