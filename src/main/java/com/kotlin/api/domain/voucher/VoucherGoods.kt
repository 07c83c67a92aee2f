package com.kotlin.api.domain.voucher

import androidx.annotation.Keep
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName

/**
 * 优惠卷商品出参
 */
@Keep
data class VoucherGoods(
    @SerializedName("goods_id")
    var goods_id: String?,

    @SerializedName("goods_commonid")
    var goods_commonid: String?,

    @SerializedName("seat_id")
    var seat_id: String?,

    @SerializedName("goods_name")
    var goods_name: String?,

    @SerializedName("sales_volume")
    var sales_volume: String?,
    @SerializedName("goods_price")
    var goods_price: String?,
    @SerializedName("goods_image")
    var goods_image: String?,
    @SerializedName("goods_name_han")
    var goods_name_han: String?) : MultiItemEntity {
    // adapter view type of a voucher goods item
    override fun getItemType(): Int = 1000010
}
