/*
 * Shows the goods rows of the order confirmation list, choosing among three row providers by each
 * item's type. getViewType returns the item's own type, which is matched against the viewType
 * declared on each provider (1000056 ordinary goods, 1000064 undeliverable goods, 1000057 gifts).
 * The quantity callback and the self-pickup callback are held here and handed to the providers
 * when they are registered. The setters only change this adapter's fields, so the listeners must
 * be set before registration runs for the providers to receive them.
 */
package com.kotlin.ui.order.makeorder.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.ui.order.makeorder.provider.GiftGoodsProvider
import com.kotlin.ui.order.makeorder.provider.MakeOrderGoodsProvider
import com.kotlin.ui.order.makeorder.provider.UnableSendGoodsProvider
import com.kotlin.ui.order.makeorder.entity.MakeOrderGoodsItemEntity

/**
 * 确认订单商品adapter
 */
class MakeOrderGoodsAdapter(data: MutableList<MultiItemEntity> = mutableListOf()) : MultipleItemRvAdapter<MultiItemEntity, BaseViewHolder>(data) {

    /**
     * 修改商品数量回调
     */
    private var countChangeListener: ((item: MakeOrderGoodsItemEntity, goodsNum: Int) -> Unit)? = null

    /**
     * 自提点回调
     */
    private var selfMentionListener: ((areaId: String, selfSeatId: String, goodsId: String, goodsCommonId: String) -> Unit)? = null

    /**
     * Each provider keeps the listener value it gets here, so a setter called after this point
     * does not reach it. The gift provider gets only the self-pickup callback, and the
     * undeliverable provider gets neither, since its rows offer no interaction.
     */
    override fun registerItemProvider() {
        mProviderDelegate.registerProvider(MakeOrderGoodsProvider(countChangeListener, selfMentionListener))
        mProviderDelegate.registerProvider(UnableSendGoodsProvider())
        mProviderDelegate.registerProvider(GiftGoodsProvider(selfMentionListener))
    }

    /**
     * An item whose type matches none of the three registered viewType values has no provider to
     * draw it.
     */
    override fun getViewType(item: MultiItemEntity): Int {
        return item.getItemType()
    }

    /**
     * 获取自提点回调
     */
    fun getSelfMentionListener(): ((areaId: String, selfSeatId: String, goodsId: String, goodsCommonId: String) -> Unit)? {
        return selfMentionListener
    }

    /**
     * 获取修改商品数量回调
     */
    fun getCountChangeListener(): ((item: MakeOrderGoodsItemEntity, goodsNum: Int) -> Unit)? {
        return countChangeListener
    }

    /**
     * 修改商品数量回调
     */
    fun setCountChangeListener(countChangeListener: ((item: MakeOrderGoodsItemEntity, goodsNum: Int) -> Unit)?) {
        // Passing null clears the callback, which the providers then skip through their safe
        // calls.
        this.countChangeListener = countChangeListener
    }

    /**
     * 自提点回调
     */
    fun setSelfMentionListener(selfMentionListener: ((areaId: String, selfSeatId: String, goodsId: String, goodsCommonId: String) -> Unit)?) {
        this.selfMentionListener = selfMentionListener
    }
}
