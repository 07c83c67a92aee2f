/*
 * Routes each MultiItemEntity to one of four registered providers by its own item type. After each
 * bind, it makes every row except view type 7000005 span all columns of a staggered grid. The
 * three listener properties reach the providers only when registerItemProvider runs.
 */
package com.kotlin.ui.sydevo.adapter

import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.sydevo.adapter.SydeVoCategoryProvider
import app.sydevo.adapter.SydeVoProvider
import app.sydevo.adapter.SydeVoTitleProvider
import app.sydevo.adapter.SydeVoTopChoiceProvider
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.common.providers.entity.GoodsDetailItem
import com.kotlin.ui.sydevo.bean.JumpToSydeVoDetailBean

class SydeVoMultiAdapter(data: MutableList<MultiItemEntity> = mutableListOf()) :
    MultipleItemRvAdapter<MultiItemEntity, BaseViewHolder>(data) {

    var jumpDetailListener: ((JumpToSydeVoDetailBean) -> Unit)? = null
    var keywordClickListener: ((String) -> Unit)? = null
    var goodsClickListener: ((GoodsDetailItem) -> Unit)? = null

    /**
     * Each provider receives the listener value held at this moment, not a reference to the
     * property. A listener assigned after registration therefore never reaches the providers.
     */
    override fun registerItemProvider() {
        mProviderDelegate.registerProvider(
            SydeVoCategoryProvider(keywordClickListener)
        )
        mProviderDelegate.registerProvider(
            SydeVoProvider(jumpDetailListener, goodsClickListener)
        )
        mProviderDelegate.registerProvider(
            SydeVoTopChoiceProvider(jumpDetailListener)
        )
        mProviderDelegate.registerProvider(
            SydeVoTitleProvider()
        )
    }

    override fun getViewType(item: MultiItemEntity): Int {
        return item.getItemType()
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity?) {
        super.convert(helper, item)
        if (helper.itemViewType != 7000005) {
            // every item except the empty view spans the full width
            val itemView = helper.itemView
            // This cast needs the RecyclerView to use a StaggeredGridLayoutManager; with any other
            // layout manager's params it throws ClassCastException.
            val layoutParams =
                itemView.layoutParams as StaggeredGridLayoutManager.LayoutParams
            layoutParams.isFullSpan = true
            itemView.layoutParams = layoutParams
        }
    }
}
