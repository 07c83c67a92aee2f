package com.kotlin.ui.sydevo.adapter

import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.sydevo.adapter.SydeVoCategoryProvider
import app.sydevo.adapter.SydeVoProvider
import app.sydevo.adapter.SydeVoTitleProvider
import app.sydevo.adapter.SydeVoTopChoiceProvider
import com.chad.library.adapter.base.d
import com.chad.library.adapter.base.e
import com.chad.library.adapter.base.h.c
import com.kotlin.common.providers.entity.GoodsDetailItem
import com.kotlin.ui.sydevo.bean.JumpToSydeVoDetailBean

class SydeVoMultiAdapter(data: MutableList<c> = mutableListOf()) :
    e<c, d>(data) {

    var jumpDetailListener: ((JumpToSydeVoDetailBean) -> Unit)? = null
    var keywordClickListener: ((String) -> Unit)? = null
    var goodsClickListener: ((GoodsDetailItem) -> Unit)? = null

    /**
     * Listener values are read here, when each provider is built, so assigning a listener
     * afterwards does not reach providers already built.
     */
    override fun J() {
        W.a(
            SydeVoCategoryProvider(keywordClickListener)
        )
        W.a(
            SydeVoProvider(jumpDetailListener, goodsClickListener)
        )
        W.a(
            SydeVoTopChoiceProvider(jumpDetailListener)
        )
        W.a(
            SydeVoTitleProvider()
        )
    }

    /**
     * The view type comes from the item itself.
     */
    override fun d(item: c): Int {
        return item.getItemType()
    }

    override fun a(helper: d, item: c?) {
        super.a(helper, item)
        if (helper.itemViewType != 7000005) {
            // every item except the empty view spans the full width
            val itemView = helper.itemView
            // The cast assumes a StaggeredGridLayoutManager; under any other layout manager it
            // throws ClassCastException.
            val layoutParams =
                itemView.layoutParams as StaggeredGridLayoutManager.LayoutParams
            layoutParams.isFullSpan = true
            // Reassigning the params requests a new layout, so the full-span change takes effect.
            itemView.layoutParams = layoutParams
        }
    }
}
