/*
 * Holds one goods entry for a staggered search list, with most values kept as strings and three
 * `var` fields (searchWord, gcId, markLook) that callers can set after construction. Implementing
 * MultiItemEntity lets a multi-type adapter place it by a fixed view type.
 */
package com.kotlin.api.domain.search

import androidx.annotation.Keep

import com.chad.library.adapter.base.entity.MultiItemEntity

@Keep
data class SearchStaggeredItemEntity(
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
    var searchWord: String,//记录搜索关键字
    var gcId: String,//记录商品分类id
    var markLook: Boolean,
    /**
     * 商品邮费
     */
    val goodsFreight: Float,
    val goodsGreenPromotionText:String?,
    /**
     * 商品是否显示兑惠买券标签
     */
    val goodsNeedShowVoucherIcon:Boolean,
    /**
     * 商品标签
     */
    val goodsLabel:String
) : MultiItemEntity {
    /**
     * Every instance returns the same constant, so the adapter maps all these items to one layout;
     * the value must match the type registered there.
     */
    override fun getItemType() = 8000018
}
