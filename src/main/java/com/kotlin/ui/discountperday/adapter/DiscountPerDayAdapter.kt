package com.kotlin.ui.discountperday.adapter

import app.goods.card.GoodsItemProvider
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.common.providers.entity.GoodsItemEntity

class DiscountPerDayAdapter(data: MutableList<MultiItemEntity> = arrayListOf())
    : MultipleItemRvAdapter<MultiItemEntity, BaseViewHolder>(data) {

    /**
     * Set both listeners before registerItemProvider() runs. The provider gets their values at that moment, so later
     * assignments don't reach it.
     */
    var exposureListener: ((exposure: Boolean, goodsInfo: GoodsItemEntity) -> Unit)? = null

    var itemClickListener: ((GoodsItemEntity) -> Unit)? = null

    // Registers the goods item provider with the current listeners
    override fun registerItemProvider() {
        mProviderDelegate.registerProvider(GoodsItemProvider(exposureListener, itemClickListener))
    }

    /**
     * The view type comes straight from each item's itemType.
     */
    override fun getViewType(item: MultiItemEntity): Int = item.itemType


}
