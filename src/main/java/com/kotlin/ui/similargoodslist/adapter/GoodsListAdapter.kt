/*
 * Shows a mixed list of similar-goods entries and date dividers in a RecyclerView, routing each
 * item to a provider by its itemType, and on a grid gives one item type a single span and the rest
 * two.
 */
package com.kotlin.ui.similargoodslist.adapter

import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import app.adapter.base.DateDividerProvider
import app.similar.adapter.SimilarGoodsProvider
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.ui.similargoodslist.entity.SimilarRecommendGoodsEntity

class GoodsListAdapter (data: MutableList<MultiItemEntity> = mutableListOf())
    : MultipleItemRvAdapter<MultiItemEntity, BaseViewHolder>(data) {

    var onItemClick: ((SimilarRecommendGoodsEntity)->Unit)? = null
    var onImageClick: ((SimilarRecommendGoodsEntity,ImageView)->Unit)? = null

    override fun registerItemProvider() {
        // The provider gets the callback values held at this moment, so callbacks assigned after
        // registration do not reach it.
        mProviderDelegate.registerProvider(SimilarGoodsProvider(onItemClick, onImageClick))
        mProviderDelegate.registerProvider(DateDividerProvider())
        // The safe cast skips the span rule when the layout manager is not a GridLayoutManager.
        val manager = getRecyclerView().layoutManager as? GridLayoutManager
        // items of type 1000063 take one column, all others the full row
        manager?.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // On a two-span grid, two such items share a row.
                return if (getItemViewType(position) == 1000063) 1 else 2
            }
        }
    }

    override fun getViewType(item: MultiItemEntity): Int {
        return item.itemType
    }

}
