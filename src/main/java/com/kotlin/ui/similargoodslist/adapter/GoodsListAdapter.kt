package com.kotlin.ui.similargoodslist.adapter

import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import app.adapter.base.DateDividerProvider
import app.similar.adapter.SimilarGoodsProvider
import com.chad.library.adapter.base.d
import com.chad.library.adapter.base.e
import com.chad.library.adapter.base.h.c
import com.kotlin.ui.similargoodslist.entity.SimilarRecommendGoodsEntity

class GoodsListAdapter (data: MutableList<c> = mutableListOf())
    : e<c, d>(data) {

    var onItemClick: ((SimilarRecommendGoodsEntity)->Unit)? = null
    var onImageClick: ((SimilarRecommendGoodsEntity,ImageView)->Unit)? = null

    override fun J() {
        // SimilarGoodsProvider gets the callback values held when J runs, so assigning onItemClick
        // or onImageClick afterwards does not reach it.
        W.a(SimilarGoodsProvider(onItemClick, onImageClick))
        W.a(DateDividerProvider())
        // If the layout manager is not a GridLayoutManager, the cast yields null and no span
        // lookup is set.
        val manager = u().layoutManager as? GridLayoutManager
        // items of type 1000063 take one column, all others the full row
        manager?.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (getItemViewType(position) == 1000063) 1 else 2
            }
        }
    }

    override fun d(item: c): Int {
        return item.itemType
    }

}
