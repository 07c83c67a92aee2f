package com.kotlin.ui.discountpromotion.message

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.common.providers.entity.PromotionMessageEntity

class PromotionMessageAdapter(data: MutableList<MultiItemEntity> = mutableListOf()) :
    com.chad.library.adapter.base.e<MultiItemEntity, BaseViewHolder>(data) {

    var listener: ((messageEntity: PromotionMessageEntity) -> Unit)? = null

    override fun J() {
        W.a(PromotionMessageDateProvider())
        // The provider captures listener's current value at construction, so assigning listener
        // after J() runs does not reach this provider.
        W.a(PromotionMessageProvider(listener))
    }

    override fun d(item: MultiItemEntity): Int {
        return item.itemType
    }
}
