/*
 * Multi-type list adapter that picks a view provider for each MultiItemEntity by its itemType;
 * only the goods-card provider is registered here. The provider gets the values that
 * onSelectChanged and onItemClick hold when registerItemProvider runs, so both callbacks must be
 * set before that call.
 */
package com.kotlin.ui.goodsdetail.adapter

import app.goods.card.GoodsItemProvider
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.common.providers.entity.GoodsItemEntity

/**
 * 商品多项的适配器
 */
class GoodsMultiItemAdapter(data: MutableList<MultiItemEntity> = mutableListOf()): MultipleItemRvAdapter<MultiItemEntity, BaseViewHolder>(data) {

    /** 选中某个状态改变 */
    var onSelectChanged: ((Boolean, GoodsItemEntity) -> Unit)? = null

    /** 商品项点击 */
    var onItemClick: ((GoodsItemEntity) -> Unit)? = null

    override fun registerItemProvider() {
        mProviderDelegate.registerProvider(GoodsItemProvider(onSelectChanged, onItemClick))
    }

    /**
     * The returned itemType must equal the view type the registered provider declares, or the item
     * has no provider to render it.
     */
    override fun getViewType(item: MultiItemEntity): Int = item.itemType

    fun n(): Int = 1
}
