/*
 * Lists browsed goods in a RecyclerView, mixing goods rows with date rows, where each entity's
 * itemType picks which registered provider binds it. The six callbacks are handed to the goods
 * provider by value at registration, so they must be set before it runs.
 */
package com.kotlin.ui.goodsbrowsehistory.adapter

import android.widget.ImageView
import app.browse.history.BrowseGoodsDateProvider
import app.browse.history.BrowseGoodsProvider
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.common.providers.entity.BrowseGoodsItemEntity

class BrowseGoodsAdapter(data :MutableList<MultiItemEntity> = mutableListOf()) : MultipleItemRvAdapter<MultiItemEntity, BaseViewHolder>(data) {

    // Registers the item providers with the listener values set at this point
    override fun registerItemProvider() {
        // Arguments are positional, so their order must match the provider's constructor; the
        // three single-entity callbacks share one type and could be swapped without a compile
        // error.
        mProviderDelegate.registerProvider(
            BrowseGoodsProvider(
                onSelectStateListener,
                onCheckStateListener,
                onItemClickListener,
                onDeleteListener,
                onBuyListener,
                onImageClickListener
            )
        )

        mProviderDelegate.registerProvider(
            BrowseGoodsDateProvider()
        )

    }

    override fun getViewType(item: MultiItemEntity): Int {
        return item.itemType
    }

    var onSelectStateListener: ((Boolean, BrowseGoodsItemEntity) -> Unit)? = null
    var onCheckStateListener: ((BrowseGoodsItemEntity, Boolean) -> Unit)? = null
    var onItemClickListener: ((BrowseGoodsItemEntity) -> Unit)? = null
    var onDeleteListener: ((BrowseGoodsItemEntity) -> Unit)? = null
    var onBuyListener: ((BrowseGoodsItemEntity) -> Unit)? = null
    var onImageClickListener: ((BrowseGoodsItemEntity,ImageView) -> Unit)? = null

}
