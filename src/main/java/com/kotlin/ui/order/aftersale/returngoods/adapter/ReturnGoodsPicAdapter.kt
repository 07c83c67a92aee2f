/*
 * Shows the picked return-goods pictures and an add tile in one list, and hands each entry to the
 * provider registered for its itemType. The three callbacks are passed into the providers when
 * registerItemProvider runs. The providers use the values held at that moment, so assigning a
 * callback later does not reach them.
 */
package com.kotlin.ui.order.aftersale.returngoods.adapter

import app.adapter.goods.ReturnGoodsChooseProvider
import app.adapter.goods.ReturnGoodsSelectedPicProvider
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.common.providers.entity.ReturnGoodsSelectedPicItemEntity

/**
 * 选择商品图片适配器
 */
class ReturnGoodsPicAdapter(data: MutableList<MultiItemEntity> = arrayListOf()) :
    MultipleItemRvAdapter<MultiItemEntity, BaseViewHolder>(data) {

    var onDeleteClick: ((ReturnGoodsSelectedPicItemEntity) -> Unit)? = null

    var onPicChange: ((Int, ReturnGoodsSelectedPicItemEntity) -> Unit)? = null

    var onAddClick: (() -> Unit)? = null

    override fun registerItemProvider() {
        mProviderDelegate.registerProvider(ReturnGoodsSelectedPicProvider(onDeleteClick, onPicChange))
        mProviderDelegate.registerProvider(ReturnGoodsChooseProvider(onAddClick))
    }

    /**
     * The entity's itemType is used unchanged as the view type that selects its provider.
     */
    override fun getViewType(item: MultiItemEntity): Int {
        return item.itemType
    }


}
