/*
 * Shows an order list made of mixed rows in a RecyclerView by handing each row type to its own
 * item provider. Callers assign the nullable listeners first, and registerItemProvider then passes
 * their current values to the providers. getViewType routes each item by its own itemType, and
 * convert lets the matched provider bind the row before making it span the full width of a
 * staggered grid, with one type left out.
 */
package com.kotlin.ui.order.orderlist.adapter

import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.common.providers.entity.OrderCommonInfoItemEntity
import com.kotlin.common.providers.entity.OrderGoodsItemEntity
import com.kotlin.common.providers.entity.StoreHeadItemEntity
import com.kotlin.template.entity.TemplateGoodsItemEntity
import com.kotlin.template.provider.TemplateGoodsProvider

import app.adapter.base.DividerProvider
import app.adapter.base.HotRecommendTitleProvider
import app.adapter.base.StoreHeadProvider
import app.order.item.OrderCommonInfoProvider
import app.order.item.OrderEmptyProvider
import app.order.item.OrderGoodsProvider

/**
 * The list defaults to a new empty ArrayList and is handed to the base adapter as its data.
 */
class OrderListAdapter(data:MutableList<MultiItemEntity> = arrayListOf()): MultipleItemRvAdapter<MultiItemEntity, BaseViewHolder>(data) {
    /**
     * 仓库标题文字或按钮点击事件
     */
    var storeHeadListener: ((orderStoreEntity: StoreHeadItemEntity) -> Unit)? =
        null

    /**
     * 商品点击事件
     */
    var goodsClickListener: ((orderGoodsEntity: OrderGoodsItemEntity) -> Unit)? =
        null
    /**
     * These handlers serve a goods row's logistics input, refund detail and return actions. They
     * reach OrderGoodsProvider right after goodsClickListener, in this order, and null leaves a
     * slot without a handler.
     */
    var goodsInputLogisticsListener: ((orderGoodsEntity: OrderGoodsItemEntity) -> Unit)? = null
    var goodsRefundDetailListener: ((orderGoodsEntity: OrderGoodsItemEntity) -> Unit)? = null
    var goodsReturnGoodsListener: ((orderGoodsEntity: OrderGoodsItemEntity) -> Unit)? = null

    /**
     * 功能按钮点击事件
     */
    var commonInfoLookDetailListener: ((OrderCommonInfoEntity: OrderCommonInfoItemEntity) -> Unit)? =
        null
    /**
     * This handler and the next seven follow commonInfoLookDetailListener into
     * OrderCommonInfoProvider by position, so the argument order in registerItemProvider decides
     * which slot each one fills.
     */
    var commonInfoPayListener: ((OrderCommonInfoEntity: OrderCommonInfoItemEntity) -> Unit)? =
        null
    var commonInfoLogisticsListener: ((OrderCommonInfoEntity: OrderCommonInfoItemEntity) -> Unit)? =
        null
    var commonInfoRushListener: ((OrderCommonInfoEntity: OrderCommonInfoItemEntity) -> Unit)? =
        null
    var commonInfoDeliverRushListener: ((OrderCommonInfoEntity: OrderCommonInfoItemEntity) -> Unit)? =
        null
    var commonInfoSignListener: ((OrderCommonInfoEntity: OrderCommonInfoItemEntity) -> Unit)? =
        null
    var commonInfoDeleteListener: ((OrderCommonInfoEntity: OrderCommonInfoItemEntity) -> Unit)? =
        null
    var commonInfoCancelListener: ((OrderCommonInfoEntity: OrderCommonInfoItemEntity) -> Unit)? =
        null
    var commonInfoCommentListener: ((OrderCommonInfoEntity: OrderCommonInfoItemEntity) -> Unit)? =
        null

    var templateGoodsListener: ((templateGoodsItemEntity: TemplateGoodsItemEntity) -> Unit)? = null//商品点击事件

    var templateGoodsLookSimilarListener:((templateGoodsItemEntity: TemplateGoodsItemEntity) -> Unit)? = null//商品点击事件

    // registers the item providers for every item type
    override fun registerItemProvider() {
        // Each provider receives the listener's value at this moment, not the property itself.
        // Reassigning a listener afterwards leaves an already registered provider with the old
        // value, which may be null.
        mProviderDelegate.registerProvider(OrderEmptyProvider())
        mProviderDelegate.registerProvider(StoreHeadProvider(storeHeadListener))
        mProviderDelegate.registerProvider(DividerProvider())
        mProviderDelegate.registerProvider(
            OrderGoodsProvider(
                goodsClickListener,
                goodsInputLogisticsListener,
                goodsRefundDetailListener,
                goodsReturnGoodsListener
            )
        )
        mProviderDelegate.registerProvider(
            OrderCommonInfoProvider(
                commonInfoLookDetailListener,
                commonInfoPayListener,
                commonInfoLogisticsListener,
                commonInfoRushListener,
                commonInfoDeliverRushListener,
                commonInfoSignListener,
                commonInfoDeleteListener,
                commonInfoCancelListener,
                commonInfoCommentListener
            )
        )
        mProviderDelegate.registerProvider(HotRecommendTitleProvider())
        // Arguments are positional: templateGoodsListener fills the first slot and
        // templateGoodsLookSimilarListener the fifth; the remaining slots get no handler.
        mProviderDelegate.registerProvider(
            TemplateGoodsProvider(
                templateGoodsListener,
                null,
                null,
                null,
                templateGoodsLookSimilarListener,
                null,
                null
            )
        )
    }

    /**
     * The item's own itemType is used as the view type, so each entity must carry the type of the
     * provider meant to bind it.
     */
    override fun getViewType(item: MultiItemEntity): Int {
        return item.itemType
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity?) {
        super.convert(helper, item)
        // every item except the empty-order one spans the full width
        if(helper.itemViewType != 7000005){
            // The cast assumes a StaggeredGridLayoutManager; under any other layout manager the
            // params belong to another class and the cast throws ClassCastException.
            val lp: StaggeredGridLayoutManager.LayoutParams =
                helper.itemView.layoutParams as StaggeredGridLayoutManager.LayoutParams
            lp.isFullSpan = true
            // Setting the params back, rather than only changing them, makes the view request a
            // new layout so the span change takes effect.
            helper.itemView.layoutParams = lp
        }
    }
}
