package com.kotlin.ui.main.shoppingcart.adapter

import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.cart.adapter.CartGoodsProvider
import app.cart.adapter.CartLoginEmptyProvider
import app.cart.adapter.CartNotLoginProvider
import com.chad.library.adapter.base.d
import com.chad.library.adapter.base.e
import com.chad.library.adapter.base.h.c
import com.kotlin.common.providers.entity.ShoppingCartGoodsEntity
import com.kotlin.common.providers.entity.ShoppingCartGroupEntity
import com.kotlin.ui.main.shoppingcart.entity.CartCardGiftGoodsEntity
import com.kotlin.ui.main.shoppingcart.entity.ShoppingCartActivityInfo

class CartGoodsAdapter(
        data: MutableList<c> = ArrayList()
) : e<c, d>(data) {

    var itemClickListener: ((ShoppingCartGoodsEntity) -> Unit)? = null
    var itemSelectListener: ((ShoppingCartGoodsEntity) -> Unit)? = null
    var actionListener: ((CartCardGiftGoodsEntity) -> Unit)? = null
    var amountListener: ((String, ShoppingCartGroupEntity) -> Unit)? = null
    var shopActionListener: ((ShoppingCartActivityInfo) -> Unit)? = null
    var itemLongClickListener: ((ShoppingCartGoodsEntity) -> Unit)? = null
    var quantityListener: ((ShoppingCartGoodsEntity, Int) -> Unit)? = null

    var allSelectListener: ((Boolean) -> Unit)? = null
    var shopCheckListener: ((ShoppingCartGroupEntity, Boolean) -> Unit)? = null
    var itemCheckListener: ((ShoppingCartGoodsEntity, Boolean) -> Unit)? = null

    var editToggleListener: ((Boolean) -> Unit)? = null

    var manageToggleListener: ((Boolean) -> Unit)? = null

    /**
     * Each provider receives the listener values held when this runs. Set every listener before
     * this point, because later assignments are not seen.
     */
    override fun J() {
        W.a(CartNotLoginProvider(manageToggleListener))
        W.a(CartLoginEmptyProvider(editToggleListener))
        // These arguments are positional, and several share a function type. A swapped pair still
        // compiles but fires the wrong callback.
        W.a(CartGoodsProvider(itemClickListener,
                itemSelectListener,
                amountListener,
                shopActionListener,
                itemLongClickListener,
                allSelectListener,
                quantityListener,
                shopCheckListener,
                itemCheckListener,
                actionListener))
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
        // Every view type except 7000005 spans all columns. The cast requires a
        // StaggeredGridLayoutManager; any other layout manager throws ClassCastException.
        if (helper.itemViewType != 7000005)
            (helper.itemView.layoutParams as StaggeredGridLayoutManager.LayoutParams).run {
                isFullSpan = true
                // Assigning layoutParams back requests a new layout, so the span change takes
                // effect.
                helper.itemView.layoutParams = this
            }
    }
}
