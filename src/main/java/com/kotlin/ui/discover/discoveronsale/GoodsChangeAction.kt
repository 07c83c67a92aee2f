/*
 * Goods-change callback taking a first flag and an item; invoking it forwards to onGoodsChanged,
 * which ignores both.
 */
package com.kotlin.ui.discover.discoveronsale

import com.kotlin.api.domain.discover.DiscoverOnSaleGoods

internal class GoodsChangeAction : (Boolean, DiscoverOnSaleGoods) -> Unit {
    
    override fun invoke(first: Boolean, item: DiscoverOnSaleGoods) {
        onGoodsChanged(first, item)
    }

    fun onGoodsChanged(first: Boolean, item: DiscoverOnSaleGoods) {
        // Intentionally does nothing
    }
}
