/*
 * Shows a collection list in one RecyclerView that mixes collected goods, an empty placeholder, a
 * title row and template goods, with a provider chosen for each row by the item's itemType.
 * Callers store click and selection callbacks through the setters. registerItemProvider then
 * passes the current values to the providers it creates, so the setters must run before
 * registration for those providers to see them. Each row except one view type is stretched across
 * all columns of a staggered grid.
 */
package com.kotlin.ui.collect.adapter

import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.collect.goods.CollectEmptyProvider
import app.collect.goods.CollectGoodsProvider
import app.adapter.base.GuessLikeTitleProvider
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.common.providers.entity.CollectGoodsItemEntity
import com.kotlin.template.entity.TemplateGoodsItemEntity
import com.kotlin.template.provider.TemplateGoodsProvider

class CollectGoodsAdapter(data: MutableList<MultiItemEntity> = mutableListOf()) : MultipleItemRvAdapter<MultiItemEntity, BaseViewHolder>(data) {

    private var onEmptyAction: (() -> Unit)? = null
    private var onCheckChanged: ((CollectGoodsItemEntity) -> Unit)? = null
    private var onSelectChanged: ((CollectGoodsItemEntity, Boolean) -> Unit)? = null
    private var onDetailClick: ((CollectGoodsItemEntity) -> Unit)? = null
    private var onShareClick: ((CollectGoodsItemEntity) -> Unit)? = null
    private var onRemoveClick: ((CollectGoodsItemEntity) -> Unit)? = null
    private var onTemplateClick: ((TemplateGoodsItemEntity) -> Unit)? = null

    private var onTemplateRemove: ((TemplateGoodsItemEntity) -> Unit)? = null


    /**
     * Function values are handed over as they stand at this moment; replacing a field afterwards
     * leaves the registered provider holding the earlier value, which may still be null.
     */
    override fun registerItemProvider() {
        mProviderDelegate.registerProvider(
            CollectGoodsProvider(
                onDetailClick,
                onShareClick,
                onRemoveClick,
                onCheckChanged,
                onSelectChanged,
            ),
        )
        mProviderDelegate.registerProvider(CollectEmptyProvider(onEmptyAction))
        mProviderDelegate.registerProvider(GuessLikeTitleProvider())
        // Only the first and fifth arguments carry callbacks from this adapter; all other slots
        // receive null.
        mProviderDelegate.registerProvider(
            TemplateGoodsProvider(
                onTemplateClick,
                null,
                null,
                null,
                onTemplateRemove,
                null,
                null,
            ),
        )
    }

    /**
     * Getters return the stored field, which is not necessarily the value a registered provider
     * was given.
     */
    fun getOnEmptyAction(): (() -> Unit)? = onEmptyAction

    fun getOnCheckChanged(): ((CollectGoodsItemEntity) -> Unit)? = onCheckChanged

    fun getOnSelectChanged(): ((CollectGoodsItemEntity, Boolean) -> Unit)? = onSelectChanged

    fun getOnDetailClick(): ((CollectGoodsItemEntity) -> Unit)? = onDetailClick

    fun getOnShareClick(): ((CollectGoodsItemEntity) -> Unit)? = onShareClick

    fun getOnRemoveClick(): ((CollectGoodsItemEntity) -> Unit)? = onRemoveClick

    fun getOnTemplateRemove(): ((TemplateGoodsItemEntity) -> Unit)? = onTemplateRemove

    fun getOnTemplateClick(): ((TemplateGoodsItemEntity) -> Unit)? = onTemplateClick

    fun setOnDetailClick(l: ((CollectGoodsItemEntity) -> Unit)?) {
        this.onDetailClick = l
    }

    fun setOnShareClick(l: ((CollectGoodsItemEntity) -> Unit)?) {
        this.onShareClick = l
    }

    fun setOnTemplateRemove(l: ((TemplateGoodsItemEntity) -> Unit)?) {
        this.onTemplateRemove = l
    }

    fun setOnTemplateClick(l: ((TemplateGoodsItemEntity) -> Unit)?) {
        this.onTemplateClick = l
    }

    fun setOnCheckChanged(l: ((CollectGoodsItemEntity) -> Unit)?) {
        this.onCheckChanged = l
    }

    fun setOnRemoveClick(l: ((CollectGoodsItemEntity) -> Unit)?) {
        this.onRemoveClick = l
    }

    fun setOnSelectChanged(p: ((CollectGoodsItemEntity, Boolean) -> Unit)?) {
        this.onSelectChanged = p
    }

    fun setOnEmptyAction(action: (() -> Unit)?) {
        this.onEmptyAction = action
    }

    /**
     * The provider delegate matches this value against each provider's view type, so an item's
     * itemType alone decides which provider binds it.
     */
    override fun getViewType(item: MultiItemEntity): Int {
        return item.itemType
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity?) {
        // The base call dispatches binding to the provider for this row's view type before the
        // span is adjusted.
        super.convert(helper, item)
        // every item type except 7000005 spans all columns
        if (helper.itemViewType != 7000005) {
            val view = helper.itemView
            // The cast assumes the RecyclerView uses StaggeredGridLayoutManager; with any other
            // layout manager it throws ClassCastException.
            val layoutParams = view.layoutParams as StaggeredGridLayoutManager.LayoutParams
            layoutParams.isFullSpan = true
            // Reassigning layoutParams requests a new layout so the full-span flag takes effect.
            view.layoutParams = layoutParams
        }
    }
}
