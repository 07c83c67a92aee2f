/*
 * Adapts a mixed list of after-sale order rows (empty state, store headers, after-sale goods,
 * dividers, recommendation title and template goods) for a RecyclerView, giving each row type its
 * own provider. Click callbacks are held in nullable function fields and handed to the providers
 * inside registerItemProvider, so they must be assigned before registration runs. Later
 * assignments do not reach the providers already built. After each bind, convert makes rows span
 * the full grid width.
 */
package com.kotlin.ui.order.aftersale.list.adapter

import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.common.providers.entity.AfterSaleGoodsItemEntity
import com.kotlin.common.providers.entity.StoreHeadItemEntity
import com.kotlin.template.entity.TemplateGoodsItemEntity
import com.kotlin.template.provider.TemplateGoodsProvider
import app.adapter.goods.AfterSaleGoodsItemProvider
import app.adapter.base.DividerProvider
import app.adapter.base.HotRecommendTitleProvider
import app.adapter.base.StoreHeadProvider
import app.order.item.OrderEmptyProvider

/**
 * @Package:        com.kotlin.ui.order.aftersale.list.adapter
 * @ClassName:      AfterSaleListAdapter
 * @Description:     售后订单adapter
 */
class AfterSaleListAdapter : MultipleItemRvAdapter<MultiItemEntity, BaseViewHolder> {

    /*店铺头部 点击*/
    var storeHeadClickListener: ((entity: StoreHeadItemEntity) -> Unit)? = null

    /*订单项 点击*/
    var goodsClickListener: ((entity: AfterSaleGoodsItemEntity) -> Unit)? = null
    /*订单项 取消售后 点击*/
    var goodsCancelListener: ((entity: AfterSaleGoodsItemEntity) -> Unit)? = null
    /*订单项 申请售后 点击*/
    var goodsApplyListener: ((entity: AfterSaleGoodsItemEntity) -> Unit)? = null
    /*订单项 填写物流 - 修改物流单 - 点击*/
    var goodsLogisticsListener: ((entity: AfterSaleGoodsItemEntity) -> Unit)? = null

    /*template 列表 点击*/
    var templateGoodsClickListener: ((entity: TemplateGoodsItemEntity) -> Unit)? = null

    /*template 操作 点击*/
    var templateGoodsActionListener: ((entity: TemplateGoodsItemEntity) -> Unit)? = null

    /**
     * Defaults to a new empty list, so rows can be supplied after construction.
     */
    constructor(data: MutableList<MultiItemEntity> = mutableListOf()) : super(data)

    override fun registerItemProvider() {
        mProviderDelegate.registerProvider(OrderEmptyProvider())
        mProviderDelegate.registerProvider(StoreHeadProvider(storeHeadClickListener))
        mProviderDelegate.registerProvider(AfterSaleGoodsItemProvider(goodsClickListener, goodsCancelListener, goodsApplyListener, goodsLogisticsListener))
        mProviderDelegate.registerProvider(DividerProvider())
        mProviderDelegate.registerProvider(HotRecommendTitleProvider())
        // Only the click and action callbacks are wired; every other callback slot of the template
        // provider gets null.
        mProviderDelegate.registerProvider(TemplateGoodsProvider(templateGoodsClickListener, null, null, null, templateGoodsActionListener, null, null))
    }

    /**
     * Each provider is matched to a row by comparing its view type with the entity's itemType.
     */
    override fun getViewType(item: MultiItemEntity): Int {
        return item.itemType
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity?) {
        // The base class binds the row through its provider first; the span change below only
        // adjusts layout.
        super.convert(helper, item)
        // every item type except 7000005 spans all columns
        when (helper.itemViewType) {
            7000005 -> return
            else -> {
                // The cast requires a StaggeredGridLayoutManager; any other layout manager's
                // params would throw ClassCastException here.
                val params = helper.itemView.layoutParams as StaggeredGridLayoutManager.LayoutParams
                params.isFullSpan = true
                // Reassigning the params makes the view lay itself out again with the new span.
                helper.itemView.layoutParams = params
            }
        }
    }
}
