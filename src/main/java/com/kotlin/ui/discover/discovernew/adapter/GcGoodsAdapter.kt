/*
 * Adapts a goods list to a single provider that receives the exposure and click callbacks, with
 * view types taken from each entity's getItemType. After the provider binds a row, convert widens
 * every row except type 1000040 to the full width of a staggered grid.
 */
package com.kotlin.ui.discover.discovernew.adapter

import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.discover.buyshow.GoodsListProvider
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.common.providers.entity.DiscoverGcGoodsListEntity
import com.wp.exposure.view.ExposureFrameLayout

class GcGoodsAdapter(data: MutableList<MultiItemEntity> = arrayListOf()) :
    MultipleItemRvAdapter<MultiItemEntity, BaseViewHolder>(data) {

    var exposureListener: ((exposureFrameLayout: ExposureFrameLayout, item: DiscoverGcGoodsListEntity) -> Unit)? =
        null

    var clickListener: ((item: DiscoverGcGoodsListEntity) -> Unit)? = null

    override fun registerItemProvider() {
        // The callbacks are passed with their current values, so assigning the properties
        // afterwards does not reach the provider.
        mProviderDelegate.registerProvider(GoodsListProvider(exposureListener, clickListener))
    }

    override fun getViewType(item: MultiItemEntity): Int {
        return item.getItemType()
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity?) {
        super.convert(helper, item)
        // every item except type 1000040 spans all columns
        if (helper.itemViewType != 1000040) {
            // The hard cast requires a StaggeredGridLayoutManager; any other layout manager makes
            // it throw ClassCastException.
            helper.itemView.layoutParams = (helper.itemView.layoutParams as StaggeredGridLayoutManager.LayoutParams).apply {
                isFullSpan = true
            }
        }
    }

}
