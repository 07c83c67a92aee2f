package com.kotlin.ui.newgoodszone.fragment.date.adapter

import androidx.recyclerview.widget.GridLayoutManager
import app.adapter.base.NewGoodsDateDividerProvider
import app.goods.card.NewGoodsItemProvider
import com.chad.library.adapter.base.d
import com.chad.library.adapter.base.e
import com.chad.library.adapter.base.h.c
import com.kotlin.ui.newgoodszone.fragment.entity.NewGoodsZoneGoodsEntity

/**
 * 新品专区
 */
class NewGoodsZoneGoodsAdapter(data: List<c> = mutableListOf()) : e<c, d>(data) {

    var itemClickListener: ((NewGoodsZoneGoodsEntity) -> Unit)? = null
        private set

    fun setOnItemClickListener(listener: ((NewGoodsZoneGoodsEntity) -> Unit)?) {
        this.itemClickListener = listener
    }

    override fun d(item: c): Int {
        return item.itemType
    }

    override fun J() {
        // The provider gets the listener held at this moment, so set it before this runs; a later
        // setOnItemClickListener call does not reach the provider.
        W.a(NewGoodsItemProvider(itemClickListener))
        W.a(NewGoodsDateDividerProvider())

        val mRecyclerView = u()
        // Without a GridLayoutManager, no span lookup is installed.
        val mLayoutManager = (mRecyclerView.layoutManager as? GridLayoutManager)
        // Goods items take one span, every other row takes two
        mLayoutManager?.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {

            override fun getSpanSize(position: Int): Int {
                return when (getItemViewType(position)) {
                    // Matches the item type of NewGoodsZoneGoodsEntity.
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
