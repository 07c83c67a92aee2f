package com.kotlin.ui.newgoodszone.fragment.category.adapter

import app.goods.card.NewGoodsItemProvider
import com.chad.library.adapter.base.d
import com.chad.library.adapter.base.e
import com.chad.library.adapter.base.h.c
import com.kotlin.ui.newgoodszone.fragment.entity.NewGoodsZoneGoodsEntity

class CategoryGoodsAdapter(data: List<c> = mutableListOf()) :
    e<c, d>(data) {

    override fun d(item: c): Int {
        return item.itemType
    }

    var itemClickListener: ((NewGoodsZoneGoodsEntity) -> Unit)? = null

    override fun J() {
        // Passes the listener's current value; assigning itemClickListener after this runs does
        // not reach this provider.
        W.a(NewGoodsItemProvider(itemClickListener))
    }
}
