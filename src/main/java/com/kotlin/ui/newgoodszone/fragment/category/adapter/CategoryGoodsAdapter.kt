/*
 * Adapter for a mixed list whose view type is each item's own itemType, with rows drawn by a
 * single registered goods provider. The click callback reaches that provider only if it is set
 * before provider registration runs.
 */
package com.kotlin.ui.newgoodszone.fragment.category.adapter

import app.goods.card.NewGoodsItemProvider
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.ui.newgoodszone.fragment.entity.NewGoodsZoneGoodsEntity

class CategoryGoodsAdapter(data: List<MultiItemEntity> = mutableListOf()) :
    MultipleItemRvAdapter<MultiItemEntity, BaseViewHolder>(data) {

    override fun getViewType(item: MultiItemEntity): Int {
        return item.itemType
    }

    var itemClickListener: ((NewGoodsZoneGoodsEntity) -> Unit)? = null

    override fun registerItemProvider() {
        // The provider receives whatever function itemClickListener holds at this moment. A
        // listener assigned after registration never reaches it, and if none is set yet the
        // provider gets null.
        mProviderDelegate.registerProvider(NewGoodsItemProvider(itemClickListener))
    }
}
