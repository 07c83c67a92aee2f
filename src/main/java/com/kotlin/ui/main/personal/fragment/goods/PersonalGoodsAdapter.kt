/*
 * Shows a personal goods list through one registered provider, GoodsItemProvider, which receives
 * the checked-change and click callbacks this adapter holds when registration runs. Each item's
 * itemType is its view type. convert then stretches every row except type 1000009 across all
 * columns of the staggered grid.
 */
package com.kotlin.ui.main.personal.fragment.goods

import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.goods.card.GoodsItemProvider
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.common.providers.entity.GoodsItemEntity

class PersonalGoodsAdapter(data: MutableList<MultiItemEntity> = mutableListOf()) : MultipleItemRvAdapter<MultiItemEntity, BaseViewHolder>(data) {
    private var itemClickListener: ((GoodsItemEntity) -> Unit)? = null
    private var checkedChangeListener: ((Boolean, GoodsItemEntity) -> Unit)? = null

    /**
     * The provider receives the listener values held at this moment, so the setters below must run
     * first. A setter called later changes only the field, not the provider's callback.
     */
    override fun registerItemProvider() {
        mProviderDelegate.let {
            it.registerProvider(GoodsItemProvider(checkedChangeListener, itemClickListener))
        }
    }

    fun getItemClickListener(): ((GoodsItemEntity) -> Unit)? {
        return itemClickListener
    }

    fun getCheckedChangeListener(): ((Boolean, GoodsItemEntity) -> Unit)? {
        return checkedChangeListener
    }



    fun setCheckedChangeListener(listener: ((Boolean, GoodsItemEntity) -> Unit)?) {
        this.checkedChangeListener = listener
    }

    fun setItemClickListener(listener: ((GoodsItemEntity) -> Unit)?) {
        this.itemClickListener = listener
    }

    override fun getViewType(item: MultiItemEntity): Int {
        return item.itemType
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity?) {
        super.convert(helper, item)
        // 除 1000009 类型外，其余条目占满整行
        if (helper.itemViewType != 1000009) {
            // The cast throws ClassCastException unless the RecyclerView uses a
            // StaggeredGridLayoutManager. Assigning the params back makes the item view request a
            // new layout.
            val layoutParams = helper.itemView.layoutParams as StaggeredGridLayoutManager.LayoutParams
            layoutParams.isFullSpan = true
            helper.itemView.layoutParams = layoutParams
        }
    }
}
