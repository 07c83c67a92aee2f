/*
 * Holds one goods entry for a search result list, and reports a fixed item type so a multi-type
 * list adapter can tell it apart from other rows.
 */
package com.kotlin.api.domain.search

import androidx.annotation.Keep

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * The androidx Keep annotation stops code shrinking from removing or renaming this class, so its
 * property names stay exactly as declared; the last three properties are var and can be changed
 * after construction.
 */
@Keep
data class SearchLineItemEntity(
    val evaluation_count: String,
    val evaluation_good_star: String,
    val goods_id: String,
    val goods_image: String,
    val goods_marketprice: String,
    val goods_name: String,
    val goods_price: String,
    val goods_salenum: String,
    val group_flag: Boolean,
    val have_gift: String,
    val is_fcode: String,
    val is_presell: String,
    val is_virtual: String,
    val xianshi_flag: Boolean,
    val goods_is_new: String,
    val seat_id: String,
    val goods_commonid: String,
    val goods_activity: String,
    val showCoupon: Boolean,
    val goodsPriceAfterSale: String,
    val markId: String,
    val markCover: String,
    val markType: String,
    var searchWord: String,
    var gcId: String,
    var markLook: Boolean,
) : MultiItemEntity {

    /**
     * Every instance returns 8000017, so all items of this class share one view type in the
     * adapter.
     */
    override fun getItemType(): Int
        = 8000000 + 17
}
