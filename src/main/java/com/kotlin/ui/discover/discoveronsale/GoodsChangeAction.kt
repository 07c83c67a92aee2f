package com.kotlin.ui.discover.discoveronsale

import com.kotlin.api.domain.discover.DiscoverOnSaleGoods

/**
 * Goods-change callback whose every call is ignored.
 */
internal class GoodsChangeAction : (Boolean, DiscoverOnSaleGoods) -> Unit {
    
    override fun invoke(p1: Boolean, p2: DiscoverOnSaleGoods) {
        onGoodsChanged(p1, p2)
    }

    fun onGoodsChanged(first: Boolean, item: DiscoverOnSaleGoods) {
        // Intentionally does nothing
    }
}
