package com.kotlin.ui.discountperday.adapter

import app.goods.card.GoodsItemProvider
import com.chad.library.adapter.base.d
import com.chad.library.adapter.base.e
import com.chad.library.adapter.base.h.c
import com.kotlin.common.providers.entity.GoodsItemEntity

class DiscountPerDayAdapter(data: MutableList<c> = arrayListOf())
    : e<c, d>(data) {

    /**
     * Set both listeners before J() runs. The provider gets their values at that moment, so later
     * assignments don't reach it.
     */
    var exposureListener: ((exposure: Boolean, goodsInfo: GoodsItemEntity) -> Unit)? = null

    var itemClickListener: ((GoodsItemEntity) -> Unit)? = null

    // Registers the goods item provider with the current listeners
    override fun J() {
        W.a(GoodsItemProvider(exposureListener, itemClickListener))
    }

    /**
     * The view type comes straight from each item's itemType.
     */
    override fun d(item: c): Int = item.itemType


}
