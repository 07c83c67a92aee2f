/*
 * Shows MultiItemEntity rows in a staggered grid, choosing each row's layout from the item's own
 * type and drawing rows through one FailedGoodsProvider that receives the delete callback.
 */
package com.kotlin.ui.main.shoppingcart.adapter

import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.cart.adapter.FailedGoodsProvider
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity

class CartDeleteAdapter(
        data: MutableList<MultiItemEntity> = ArrayList()
) : MultipleItemRvAdapter<MultiItemEntity, BaseViewHolder>(data) {

    /**
     * This is passed by value at registration, so assign it before registerItemProvider runs;
     * later assignments never reach the provider.
     */
    var deleteListener: ((String) -> Unit)? = null

    override fun registerItemProvider() {
        mProviderDelegate.registerProvider(FailedGoodsProvider(deleteListener))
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
        // Rows of every view type except 7000005 span all columns, and the cast requires a
        // StaggeredGridLayoutManager.
        if (helper.itemViewType != 7000005)
            (helper.itemView.layoutParams as StaggeredGridLayoutManager.LayoutParams).run {
                isFullSpan = true
                helper.itemView.layoutParams = this
            }
    }

}
