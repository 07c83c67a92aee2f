/*
 * Lists template goods under a title row in a staggered grid. The goods provider receives the
 * click and long-click callbacks when registration runs. convert then makes every row full width
 * except view type 7000005, which keeps its own span.
 */
package com.kotlin.ui.order.orderdetail.adapter

import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.adapter.base.HotRecommendTitleProvider
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.template.entity.TemplateGoodsItemEntity
import com.kotlin.template.provider.TemplateGoodsProvider

class TemplateGoodsAdapter(
    data: MutableList<MultiItemEntity> = mutableListOf()
) : MultipleItemRvAdapter<MultiItemEntity, BaseViewHolder>(data) {

    /**
     * Read only when registerItemProvider runs, so they must be set before that or the provider
     * receives null.
     */
    var clickListener: ((TemplateGoodsItemEntity) -> Unit)? = null
    var longClickListener: ((TemplateGoodsItemEntity) -> Unit)? = null

    override fun registerItemProvider() {
        mProviderDelegate.registerProvider(HotRecommendTitleProvider())
        // Only the first and fifth arguments receive callbacks; every other slot is passed null.
        mProviderDelegate.registerProvider(
            TemplateGoodsProvider(
                clickListener,
                null,
                null,
                null,
                longClickListener,
                null,
                null
            )
        )
    }

    override fun getViewType(item: MultiItemEntity): Int {
        return item.itemType
    }

    /**
     * super.convert lets the matching provider bind the row first, and the span is adjusted
     * afterwards.
     */
    override fun convert(helper: BaseViewHolder, item: MultiItemEntity?) {
        super.convert(helper, item)
        when (helper.itemViewType) {
            7000005 -> {
                // this item type keeps its own span
            }

            else -> {
                // The cast requires a StaggeredGridLayoutManager; with any other layout manager it
                // throws. Reassigning the params applies the full-span change.
                helper.itemView.layoutParams =
                    (helper.itemView.layoutParams as StaggeredGridLayoutManager.LayoutParams).apply {
                        isFullSpan = true
                    }
            }
        }
    }
}
