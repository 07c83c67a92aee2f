/*
 * A staggered list that mixes luck money cards, a goods title header and template goods, routed by
 * each item's itemType. The click lambdas are handed to the providers when they are registered.
 * After each bind, every other view type is stretched across all columns.
 */
package com.kotlin.ui.mymoney.items

import android.content.Context
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.common.providers.entity.GoodsItemEntity
import com.kotlin.common.providers.entity.LuckMoneyEntity
import com.kotlin.template.entity.TemplateGoodsItemEntity
import com.kotlin.template.provider.TemplateGoodsProvider

class MoneyMultiAdapter(private val context: Context, data: MutableList<MultiItemEntity> = mutableListOf()) : MultipleItemRvAdapter<MultiItemEntity, BaseViewHolder>(data) {

    /**
     * The current values of these properties are copied into the providers when
     * registerItemProvider runs, so assign them before that; later assignments do not reach the
     * providers.
     */
    var luckMoneyClick: ((luckMoney: LuckMoneyEntity) -> Unit)? = null
    var goodsClick: ((goods: GoodsItemEntity) -> Unit)? = null
    var templateClick: ((goods: TemplateGoodsItemEntity) -> Unit)? = null

    override fun registerItemProvider() {
        mProviderDelegate.registerProvider(LuckMoneyProvider(context,luckMoneyClick))
        mProviderDelegate.registerProvider(GoodsTitleProvider())
        mProviderDelegate.registerProvider(
            TemplateGoodsProvider(templateClick, null, null, null, null, null, null)
        )
    }

    override fun getViewType(item: MultiItemEntity): Int {
        return item.itemType
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity?) {
        super.convert(helper, item)
        // Every item except the luck money cards and the template goods items spans the full width
        if (helper.itemViewType == 1000035 || helper.itemViewType == 7000005) return
        with(helper) {
            itemView.run {
                // The cast requires the RecyclerView to use a StaggeredGridLayoutManager;
                // assigning layoutParams back applies the full-span change.
                val params = layoutParams as StaggeredGridLayoutManager.LayoutParams
                params.isFullSpan = true
                layoutParams = params
            }
        }

    }

}
