/*
 * Multi-type RecyclerView adapter for top-list items that hands each item to a provider chosen by
 * its item type.
 */
package com.kotlin.ui.toplist.adapter

import android.widget.ImageView
import app.toplist.TopListGoodsProvider
import app.toplist.TopListTopThreeProvider
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.common.providers.entity.TopListGoodsItemEntity

class TopListAdapter(data: MutableList<MultiItemEntity> = mutableListOf())
    : MultipleItemRvAdapter<MultiItemEntity, BaseViewHolder>(data) {

    /**
     * 点击商品详情
     */
    var itemClickListener: ((entity: TopListGoodsItemEntity) -> Unit)? = null

    /**
     * 图片加载
     */
    var imageLoadListener: ((goodsItem: TopListGoodsItemEntity, iv: ImageView) -> Unit)? = null

    /**
     * The listener values are read at the moment this runs and handed to the providers, so
     * assigning the properties afterwards does not update the providers.
     */
    override fun registerItemProvider() {
        mProviderDelegate.registerProvider(TopListTopThreeProvider(itemClickListener))
        mProviderDelegate.registerProvider(TopListGoodsProvider(itemClickListener, imageLoadListener))
    }

    /**
     * The item's own itemType is used as the view type that picks which registered provider
     * renders it.
     */
    override fun getViewType(item: MultiItemEntity): Int {
        return item.itemType
    }
}
