package com.kotlin.ui.store.fragment

import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.base.DateDividerProvider
import app.goods.card.GridGoodsProvider
import com.chad.library.adapter.base.d
import com.chad.library.adapter.base.e
import com.chad.library.adapter.base.h.c

class StoreGoodsAdapter(data: List<c> = ArrayList()) :
    e<c, d>(data) {
    
    var clickCallback: ((event: StoreGoodsEntity) -> Unit)? = null
    var imageCallback: ((event: StoreGoodsEntity, imageView: ImageView) -> Unit)? = null
    var cartCallback: ((event: StoreGoodsEntity, isAdd: Boolean) -> Unit)? = null
    
    override fun J() {
        // The callbacks are read once, here, so assign them before this runs; setting them
        // afterwards never reaches the provider.
        W.a(GridGoodsProvider(clickCallback, imageCallback, cartCallback))
        W.a(DateDividerProvider())
        
        val recyclerView: RecyclerView = u()
        // With any other layout manager the safe cast yields null and no span lookup is installed.
        val manager = recyclerView.layoutManager as? GridLayoutManager
        manager?.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // View type 1000022 takes a single column, every other row spans two
                return if (getItemViewType(position) == 1000022) 1 else 2
            }
        }
    }
    
    override fun d(item: c): Int {
        return item.itemType
    }
}
