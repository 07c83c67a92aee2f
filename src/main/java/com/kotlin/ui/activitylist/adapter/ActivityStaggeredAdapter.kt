/*
 * Shows goods in a staggered grid with a single goods card provider, choosing each row by its
 * itemType. After the base binding, any row whose view type is not 1000009 spans all columns. The
 * callbacks are captured when providers are registered, so they must be set before registration.
 */
package com.kotlin.ui.activitylist.adapter

import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.goods.card.GoodsItemProvider
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.common.providers.entity.GoodsItemEntity

class ActivityStaggeredAdapter(data: MutableList<MultiItemEntity> = mutableListOf()) :
    MultipleItemRvAdapter<MultiItemEntity, BaseViewHolder>(data) {

    var onGoodsSelected: ((selected: Boolean, goods: GoodsItemEntity) -> Unit)? = null
    var onGoodsClick: ((entity: GoodsItemEntity) -> Unit)? = null

    override fun registerItemProvider() {
        mProviderDelegate.apply {
            // Callback values are copied into the provider here; later changes to the two
            // properties are not seen by it.
            registerProvider(GoodsItemProvider(onGoodsSelected, onGoodsClick))
        }
    }

    override fun getViewType(item: MultiItemEntity): Int {
        return item.itemType
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity?) {
        super.convert(helper, item)
        // every item except goods cards spans the full width
        if (helper.itemViewType != 1000009) {
            helper.itemView.apply {
                // Only works under a StaggeredGridLayoutManager; other layout managers make this
                // cast throw.
                val params = layoutParams as StaggeredGridLayoutManager.LayoutParams
                params.isFullSpan = true
                layoutParams = params
            }
        }
    }
}
