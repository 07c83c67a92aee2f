/*
 * Multi-type RecyclerView adapter that sends every item to one registered TemplateGoodsProvider,
 * keyed by the item's itemType, and hands the listener properties to that provider when it is
 * registered. In a staggered grid, convert makes every view type except 7000005 span the full
 * width. A partial rebind that carries MASK_PAYLOAD refreshes only the item's operation buttons
 * instead of rebinding the whole row.
 */
package com.kotlin.ui.message.template

import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.template.entity.TemplateGoodsItemEntity
import com.kotlin.template.provider.TemplateGoodsProvider

/**
 * Provider listeners are captured when registerItemProvider() runs, so set every listener property before that call;
 * later reassignments never reach the provider.
 */
class TemplateGoodsAdapter(data: MutableList<MultiItemEntity> = mutableListOf()) :
    MultipleItemRvAdapter<MultiItemEntity, BaseViewHolder>(data) {

    var onClickListener: ((TemplateGoodsItemEntity) -> Unit)? = null

    var onChildClickListener: ((TemplateGoodsItemEntity) -> Unit)? = null

    var onSubItemClickListener: ((TemplateGoodsItemEntity, Int) -> Unit)? = null

    var maskClickListener: ((TemplateGoodsItemEntity) -> Unit)? = null

    var onRetryClickListener: (() -> Unit)? = null

    override fun registerItemProvider() {
        mProviderDelegate.registerProvider(
            TemplateGoodsProvider(
                onClickListener,
                null,
                onChildClickListener,
                onSubItemClickListener,
                maskClickListener,
                onRetryClickListener,
                null
            )
        )
    }

    override fun getViewType(item: MultiItemEntity): Int {
        return item.itemType
    }

    /**
     * The cast assumes a StaggeredGridLayoutManager on the RecyclerView; under any other layout
     * manager it throws ClassCastException.
     */
    override fun convert(helper: BaseViewHolder, item: MultiItemEntity?) {
        super.convert(helper, item)
        // Every view type except 7000005 spans all columns
        if (helper.itemViewType != 7000005) {
            val itemView = helper.itemView
            val lp = itemView.layoutParams as StaggeredGridLayoutManager.LayoutParams
            lp.isFullSpan = true
            itemView.layoutParams = lp
        }
    }

    /**
     * An empty payload list gets a full bind. A list containing MASK_PAYLOAD redraws only the
     * buttons, falling back to a full bind when the item is not a TemplateGoodsItemEntity. Any
     * other non-empty payload list binds nothing at all.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else if (payloads.contains(MASK_PAYLOAD) == true) {
            // If the provider for this view type is not a TemplateGoodsProvider, the mask payload
            // is dropped with no rebind.
            val provider = mProviderDelegate.getItemProviders().get(holder.itemViewType)
            if (provider is TemplateGoodsProvider) {
                val item = this.getData()[position] as? TemplateGoodsItemEntity
                if (item == null) {
                    super.onBindViewHolder(holder, position, payloads)
                } else {
                    provider.bindOperationButtons(holder.itemView, item)
                }
            }
        }
    }

    override fun n(): Int {
        return 1
    }

    companion object {
        /**
         * Pass this as the payload to notifyItemChanged(position, MASK_PAYLOAD) to get the
         * button-only refresh in onBindViewHolder.
         */
        const val MASK_PAYLOAD = "TEMPLATE_GOODS_MASK_PAYLOAD"
    }
}
