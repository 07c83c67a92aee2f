package com.kotlin.ui.main.shoppingcart.adapter

import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.cart.adapter.FailedGoodsProvider
import com.chad.library.adapter.base.d
import com.chad.library.adapter.base.e
import com.chad.library.adapter.base.h.c

class CartDeleteAdapter(
        data: MutableList<c> = ArrayList()
) : e<c, d>(data) {

    var deleteListener: ((String) -> Unit)? = null

    /**
     * FailedGoodsProvider receives deleteListener's value at the moment this runs. Assigning
     * deleteListener afterwards never reaches it, so set it first.
     */
    override fun J() {
        W.a(FailedGoodsProvider(deleteListener))
    }

    /**
     * 此方法是获取itemType
     *
     * @param item
     * @return
     */
    override fun d(item: c): Int {
        return item.getItemType()
    }

    override fun a(helper: d, item: c?) {
        super.a(helper, item)
        if (helper.itemViewType != 7000005)
            (helper.itemView.layoutParams as StaggeredGridLayoutManager.LayoutParams).run {
                isFullSpan = true
                helper.itemView.layoutParams = this
            }
    }

}
