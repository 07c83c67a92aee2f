/*
 * Reuses the category tile layout for placeholder rows and binds nothing but a click handler that
 * passes the row's item to itemClickListener.
 */
package com.kotlin.ui.discover.discoverbuyersshow.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kotlin.ui.discover.discoverbuyersshow.c.BuyersShowPlaceholder
import com.veldadex.mobimarketsim.R

class ClassListAdapter(datas: MutableList<BuyersShowPlaceholder> = mutableListOf()) : BaseQuickAdapter<BuyersShowPlaceholder, BaseViewHolder>(
        R.layout.item_buyshow_class, datas) {

    var itemClickListener: ((BuyersShowPlaceholder) -> Unit)? = null

    override fun convert(helper: BaseViewHolder, item: BuyersShowPlaceholder) {
        helper.itemView.setOnClickListener {
            // The listener is read at click time, so it can be assigned after binding; while it is
            // null a click does nothing.
            itemClickListener?.invoke(item)
        }
    }
}
