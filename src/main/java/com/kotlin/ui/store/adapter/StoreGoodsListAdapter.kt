/*
 * Shows a store's goods as a list with mixed row types, where each entity's own item type picks
 * the provider that draws its row. Click callbacks are handed to the goods provider when the
 * providers are registered. If the list uses a grid layout, each row type also gets its own column
 * span.
 */
package com.kotlin.ui.store.adapter

import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import app.adapter.base.DateDividerProvider
import app.goods.card.StoreGoodsItemProvider
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.ui.store.StoreGoodsListEntity

/**
 * 店铺内商品列表适配器
 */
class StoreGoodsListAdapter(data: MutableList<MultiItemEntity> = mutableListOf()) 
    : MultipleItemRvAdapter<MultiItemEntity, BaseViewHolder>(data) {
    
    // 点击监听器
    
    var itemClickListener: ((StoreGoodsListEntity) -> Unit)? = null
    var imageClickListener: ((StoreGoodsListEntity, ImageView) -> Unit)? = null
    /**
     * The view type comes straight from each entity, so every type used in the data needs a
     * registered provider.
     */
    override fun getViewType(item: MultiItemEntity): Int {
        return item.itemType
    }
    
    /**
     * The listener properties are read only when this method runs, so setting them afterwards does
     * not reach the goods provider.
     */
    override fun registerItemProvider() {
        // 注册 Provider
        mProviderDelegate.registerProvider(StoreGoodsItemProvider(
            itemClickListener,
            imageClickListener,
        ))
        mProviderDelegate.registerProvider(DateDividerProvider())
        
        // 配置 SpanSizeLookup
        
        (recyclerView.layoutManager as? GridLayoutManager)?.spanSizeLookup =
            object : GridLayoutManager.SpanSizeLookup() {
                // Items of view type 1000062 take one span and every other type takes two. If the
                // layout manager is not a GridLayoutManager, no lookup is set at all.
                override fun getSpanSize(position: Int): Int {
                    return when (getItemViewType(position)) {
                        1000062 -> 1  // 占用1列
                        else -> 2  // 占用2列
                    }
                }
            }
    }

}
