/*
 * Shows goods cards, sale-activity blocks and hot titles in one staggered grid, where each item's
 * type selects the provider that binds it. Rows whose view type is not 1000009 are widened after
 * binding. Listeners and pageTag reach the providers only at registration, so they must be set
 * before registration runs.
 */
package com.kotlin.ui.discover.discoveronsale.adapter

import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.discover.buyshow.DiscoverOnSaleActivityProvider
import app.discover.buyshow.DiscoverOnSaleHotTitleProvider
import app.goods.card.GoodsItemProvider
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.api.domain.discover.DiscoverOnSaleActivityEntity
import com.kotlin.api.domain.goods.GoodsApiData
import com.kotlin.common.providers.entity.GoodsItemEntity

class DiscoverOnSaleMultiAdapter(data: MutableList<MultiItemEntity> = mutableListOf()) : MultipleItemRvAdapter<MultiItemEntity, BaseViewHolder>(data) {
    // 商品事件
    var goodsCheckListener: ((Boolean, GoodsItemEntity) -> Unit)? = null
    var goodsItemClickListener: ((GoodsItemEntity) -> Unit)? = null
    var goodsApiClickListener: ((GoodsApiData) -> Unit)? = null
    var activityClickListener: ((DiscoverOnSaleActivityEntity, isSub: Boolean) -> Unit)? = null
    var pageTag = ""

    override fun registerItemProvider() {
        // Passes the listeners' current values, so a listener assigned after this call never
        // reaches the provider.
        this.mProviderDelegate.registerProvider(GoodsItemProvider(goodsCheckListener, goodsItemClickListener))
        this.mProviderDelegate.registerProvider(
            DiscoverOnSaleActivityProvider(
                goodsApiClickListener,
                activityClickListener,
                pageTag
            )
        )
        this.mProviderDelegate.registerProvider(DiscoverOnSaleHotTitleProvider())

    }

    override fun getViewType(item: MultiItemEntity): Int {
        // This type is used to look up the registered provider for the item.
        return item.getItemType()
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity?) {
        // The provider binds the row first; the span change below is applied on top.
        super.convert(helper, item)
        // Every item type except 1000009 spans all columns
        if (helper.itemViewType != 1000009) {
            val layoutParams = helper.itemView.layoutParams
            // Throws ClassCastException unless the RecyclerView uses a StaggeredGridLayoutManager.
            val staggeredGridLayoutParams = layoutParams as StaggeredGridLayoutManager.LayoutParams
            staggeredGridLayoutParams.setFullSpan(true)
            // Setting the params back makes the view lay out again with the full span.
            helper.itemView.layoutParams = staggeredGridLayoutParams
        }

    }
}
