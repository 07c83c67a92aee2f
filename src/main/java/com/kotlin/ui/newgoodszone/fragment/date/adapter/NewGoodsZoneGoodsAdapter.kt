/*
 * Binds a mixed list of goods cards and date divider rows to a RecyclerView. Each item's own
 * itemType picks its view type, and registerItemProvider registers one provider per row kind, then
 * sets span sizes on a grid layout.
 */
package com.kotlin.ui.newgoodszone.fragment.date.adapter

import androidx.recyclerview.widget.GridLayoutManager
import app.adapter.base.NewGoodsDateDividerProvider
import app.goods.card.NewGoodsItemProvider
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.ui.newgoodszone.fragment.entity.NewGoodsZoneGoodsEntity

/**
 * 新品专区
 */
class NewGoodsZoneGoodsAdapter(data: List<MultiItemEntity> = mutableListOf()) : MultipleItemRvAdapter<MultiItemEntity, BaseViewHolder>(data) {

    var itemClickListener: ((NewGoodsZoneGoodsEntity) -> Unit)? = null
        private set

    /**
     * This only takes effect if called before registerItemProvider, since the provider gets the
     * listener value held at that moment.
     */
    fun setOnItemClickListener(listener: ((NewGoodsZoneGoodsEntity) -> Unit)?) {
        this.itemClickListener = listener
    }

    override fun getViewType(item: MultiItemEntity): Int {
        return item.itemType
    }

    override fun registerItemProvider() {
        mProviderDelegate.registerProvider(NewGoodsItemProvider(itemClickListener))
        mProviderDelegate.registerProvider(NewGoodsDateDividerProvider())

        val mRecyclerView = getRecyclerView()
        // With any other layout manager the cast yields null and no span lookup is set.
        val mLayoutManager = (mRecyclerView.layoutManager as? GridLayoutManager)
        // Goods items take one span, every other row takes two
        mLayoutManager?.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {

            override fun getSpanSize(position: Int): Int {
                return when (getItemViewType(position)) {
                    // 1000042 is the type that NewGoodsZoneGoodsEntity reports, so only those
                    // entities get one span.
                    1000042 -> {
                        1
                    }

                    else -> {
                        2
                    }
                }
            }

        })
    }
}
