/*
 * Shows a store's goods list that mixes goods cards and date dividers, picking each row's view
 * from the entity's item type and setting each row's width in a grid.
 */
package com.kotlin.ui.store.fragment

import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.base.DateDividerProvider
import app.goods.card.GridGoodsProvider
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity

class StoreGoodsAdapter(data: List<MultiItemEntity> = ArrayList()) :
    MultipleItemRvAdapter<MultiItemEntity, BaseViewHolder>(data) {
    
    /**
     * Click, image and cart callbacks are read only when the item providers are registered.
     */
    var clickCallback: ((event: StoreGoodsEntity) -> Unit)? = null
    var imageCallback: ((event: StoreGoodsEntity, imageView: ImageView) -> Unit)? = null
    var cartCallback: ((event: StoreGoodsEntity, isAdd: Boolean) -> Unit)? = null
    
    override fun registerItemProvider() {
        // The callbacks' values at this moment are passed in, so assigning them after registration
        // does not reach the goods provider.
        mProviderDelegate.registerProvider(GridGoodsProvider(clickCallback, imageCallback, cartCallback))
        mProviderDelegate.registerProvider(DateDividerProvider())
        
        val recyclerView: RecyclerView = getRecyclerView()
        // With any layout manager other than a GridLayoutManager, no span lookup is set.
        val manager = recyclerView.layoutManager as? GridLayoutManager
        manager?.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // View type 1000022 takes a single column, every other row spans two
                return if (getItemViewType(position) == 1000022) 1 else 2
            }
        }
    }
    
    override fun getViewType(item: MultiItemEntity): Int {
        // The entity's own itemType is returned as the view type, and rows are matched to the
        // registered providers by it.
        return item.itemType
    }
}
