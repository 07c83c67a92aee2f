/*
 * Shows an order's goods as several row kinds, each drawn by its own provider and chosen by the
 * item's itemType. Callers set the click callbacks first. Registration then hands their current
 * values to the goods-row provider. Gift rows and the SelfMentionProvider row get no callbacks.
 */
package com.kotlin.ui.order.orderdetail.adapter

import app.order.item.GiftGoodsProvider
import app.order.item.OrderDetailGoodsProvider
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.ui.order.orderdetail.bean.OrderGoodsItemEntity

class OrderGoodsAdapter(
    data: MutableList<MultiItemEntity> = mutableListOf()
) : MultipleItemRvAdapter<MultiItemEntity, BaseViewHolder>(data) {

    /**
     * These nine nullable callbacks each receive the goods item that was acted on, and they are
     * read only in registerItemProvider.
     */
    var onGoodsClick: ((OrderGoodsItemEntity) -> Unit)? = null
    var onPayClick: ((OrderGoodsItemEntity) -> Unit)? = null
    var onRefundClick: ((OrderGoodsItemEntity) -> Unit)? = null
    var onCommentClick: ((OrderGoodsItemEntity) -> Unit)? = null
    var onContactClick: ((OrderGoodsItemEntity) -> Unit)? = null
    var onReorderClick: ((OrderGoodsItemEntity) -> Unit)? = null
    var onDeleteClick: ((OrderGoodsItemEntity) -> Unit)? = null
    var onDetailClick: ((OrderGoodsItemEntity) -> Unit)? = null
    var onTrackClick: ((OrderGoodsItemEntity) -> Unit)? = null

    /**
     * Each callback is passed by its value at this moment. Assigning one after registration leaves
     * the provider holding the earlier value, which may be null.
     */
    override fun registerItemProvider() {
        // The arguments are positional, in the provider's order: row tap, after-sale detail,
        // comment, logistics number, money track, refund, return, cancel refund, cancel return.
        mProviderDelegate.registerProvider(
            OrderDetailGoodsProvider(
                onDetailClick,
                onRefundClick,
                onCommentClick,
                onContactClick,
                onDeleteClick,
                onPayClick,
                onTrackClick,
                onReorderClick,
                onGoodsClick
            )
        )
        mProviderDelegate.registerProvider(GiftGoodsProvider())
        mProviderDelegate.registerProvider(SelfMentionProvider())
    }

    /**
     * The provider is chosen by matching this number against each provider's declared viewType;
     * for example, 1000102 selects SelfMentionProvider.
     */
    override fun getViewType(item: MultiItemEntity): Int {
        return item.itemType
    }
}
