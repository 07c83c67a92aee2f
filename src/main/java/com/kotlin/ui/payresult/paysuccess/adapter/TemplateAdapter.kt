/*
 * Adapts a mixed list of MultiItemEntity rows for a RecyclerView, sending each row to an item
 * provider chosen by the row's own itemType. It holds an optional four-argument click callback and
 * hands it to the goods item provider when providers are registered.
 */
package com.kotlin.ui.payresult.paysuccess.adapter

import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.common.report.TemplateClickReportData
import com.kotlin.template.provider.HomeGoodsItemProvider

class TemplateAdapter(data: MutableList<MultiItemEntity> = mutableListOf()) :
    MultipleItemRvAdapter<MultiItemEntity, BaseViewHolder>(data) {

    private var clickListener: ((activity: String, templateID: String, positionMap: Map<String, String>, reportData: TemplateClickReportData) -> Unit)? =
        null

    // Registers the goods item provider, handing it the current click listener
    override fun registerItemProvider(){
        // The listener value held at this moment is passed in, so one set later through
        // setClickListener does not reach this provider.
        mProviderDelegate.registerProvider(HomeGoodsItemProvider(null, clickListener))
    }

    fun setClickListener(clickListener: ((activity: String, templateID: String, positionMap: Map<String, String>, reportData: TemplateClickReportData) -> Unit)?) {
        this.clickListener = clickListener
    }


    fun getClickListener(): ((activity: String, templateID: String, positionMap: Map<String, String>, reportData: TemplateClickReportData)->Unit)? {
        return this.clickListener
    }

    /**
     * A row's view type is its itemType, so it must match a registered provider's type.
     */
    override fun getViewType(item: MultiItemEntity): Int {
        return item.itemType
    }

}
