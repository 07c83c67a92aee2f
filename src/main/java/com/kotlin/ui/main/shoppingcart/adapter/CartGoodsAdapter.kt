/*
 * Drives the cart list in a staggered grid, where each MultiItemEntity supplies its own view type
 * and three providers draw the rows: one for the not-logged-in state, one for a logged-in empty
 * cart and one for goods. The adapter keeps no cart logic of its own. It collects callbacks in its
 * fields and hands them to the providers when they are registered, so the host must fill the
 * fields first. After a provider binds a row, every view type other than 7000005 is stretched to
 * full width.
 */
package com.kotlin.ui.main.shoppingcart.adapter

import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.cart.adapter.CartGoodsProvider
import app.cart.adapter.CartLoginEmptyProvider
import app.cart.adapter.CartNotLoginProvider
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.common.providers.entity.ShoppingCartGoodsEntity
import com.kotlin.common.providers.entity.ShoppingCartGroupEntity
import com.kotlin.ui.main.shoppingcart.entity.CartCardGiftGoodsEntity
import com.kotlin.ui.main.shoppingcart.entity.CartCardActivityEntity

class CartGoodsAdapter(
        data: MutableList<MultiItemEntity> = ArrayList()
) : MultipleItemRvAdapter<MultiItemEntity, BaseViewHolder>(data) {

    var itemClickListener: ((ShoppingCartGoodsEntity) -> Unit)? = null
    var itemSelectListener: ((ShoppingCartGoodsEntity) -> Unit)? = null
    var actionListener: ((CartCardGiftGoodsEntity) -> Unit)? = null
    var amountListener: ((String, ShoppingCartGroupEntity) -> Unit)? = null
    var shopActionListener: ((CartCardActivityEntity) -> Unit)? = null
    var itemLongClickListener: ((ShoppingCartGoodsEntity) -> Unit)? = null
    var quantityListener: ((ShoppingCartGoodsEntity, Int) -> Unit)? = null

    var allSelectListener: ((Boolean) -> Unit)? = null
    var shopCheckListener: ((ShoppingCartGroupEntity, Boolean) -> Unit)? = null
    var itemCheckListener: ((ShoppingCartGoodsEntity, Boolean) -> Unit)? = null

    var editToggleListener: ((Boolean) -> Unit)? = null

    var manageToggleListener: ((Boolean) -> Unit)? = null

    override fun registerItemProvider() {
        mProviderDelegate.registerProvider(CartNotLoginProvider(manageToggleListener))
        mProviderDelegate.registerProvider(CartLoginEmptyProvider(editToggleListener))
        // Arguments are positional, and allSelectListener and quantityListener come in a different
        // order than the fields are declared, so any change must follow the constructor's order.
        mProviderDelegate.registerProvider(CartGoodsProvider(itemClickListener,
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
    override fun getViewType(item: MultiItemEntity): Int {
        return item.getItemType()
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity?) {
        super.convert(helper, item)
        // The cast throws if the list uses any other layout manager. Reassigning layoutParams
        // makes the view lay out again with full span.
        if (helper.itemViewType != 7000005)
            (helper.itemView.layoutParams as StaggeredGridLayoutManager.LayoutParams).run {
                isFullSpan = true
                helper.itemView.layoutParams = this
            }
    }
}
