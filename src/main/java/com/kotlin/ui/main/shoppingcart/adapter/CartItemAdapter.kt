/*
 * Lists cart goods in a staggered grid through one ShoppingCartGoodsProvider, with each
 * MultiItemEntity giving its own view type. The click, selection, long-press, quantity and check
 * callbacks are stored here and passed to the provider when it is registered, so they must be set
 * beforehand. Bound rows of any type but 7000005 span all columns.
 */
package com.kotlin.ui.main.shoppingcart.adapter

import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.cart.adapter.ShoppingCartGoodsProvider
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.common.providers.entity.ShoppingCartGoodsEntity

class CartItemAdapter(
        data: MutableList<MultiItemEntity> = ArrayList()
) : MultipleItemRvAdapter<MultiItemEntity, BaseViewHolder>(data) {

    var itemClickListener: ((ShoppingCartGoodsEntity) -> Unit)? = null
    var itemSelectListener: ((ShoppingCartGoodsEntity) -> Unit)? = null
    var itemLongClickListener: ((ShoppingCartGoodsEntity) -> Unit)? = null
    var quantityListener: ((ShoppingCartGoodsEntity, Int) -> Unit)? = null
    var itemCheckListener: ((ShoppingCartGoodsEntity, Boolean) -> Unit)? = null

    override fun registerItemProvider() {
        // Arguments are positional, and the long-click listener comes first here, unlike in the
        // field order, so any reordering must follow the provider's constructor.
        mProviderDelegate.registerProvider(ShoppingCartGoodsProvider(itemLongClickListener,
                itemClickListener,
                itemSelectListener,
                quantityListener,
                itemCheckListener))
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
        if (helper.itemViewType != 7000005)
            (helper.itemView.layoutParams as StaggeredGridLayoutManager.LayoutParams).run {
                isFullSpan = true
                helper.itemView.layoutParams = this
            }
    }
}
