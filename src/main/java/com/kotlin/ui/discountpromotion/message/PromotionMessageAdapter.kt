package com.kotlin.ui.discountpromotion.message

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.common.providers.entity.PromotionMessageEntity

class PromotionMessageAdapter(data: MutableList<MultiItemEntity> = mutableListOf()) :
    com.chad.library.adapter.base.MultipleItemRvAdapter<MultiItemEntity, BaseViewHolder>(data) {

    var listener: ((messageEntity: PromotionMessageEntity) -> Unit)? = null

    override fun registerItemProvider() {
        mProviderDelegate.registerProvider(PromotionMessageDateProvider())
        // The provider captures listener's current value at construction, so assigning listener
        // after registerItemProvider() runs does not reach this provider.
        mProviderDelegate.registerProvider(PromotionMessageProvider(listener))
    }

    override fun getViewType(item: MultiItemEntity): Int {
        return item.itemType
    }
}
