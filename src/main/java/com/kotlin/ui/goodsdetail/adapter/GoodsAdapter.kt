package com.kotlin.ui.goodsdetail.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.template.entity.TemplateGoodsItemEntity
import com.kotlin.template.provider.TemplateGoodsProvider

/**
 * 推荐商品列表的适配器：商品点击与查看同款点击
 * The listeners reach the provider when it is registered, so set them before finishInitialize().
 */
class GoodsAdapter(data: MutableList<MultiItemEntity> = mutableListOf()) : MultipleItemRvAdapter<MultiItemEntity, BaseViewHolder>(data) {

    private var onGoodsClick: ((TemplateGoodsItemEntity) -> Unit)? = null
    private var onFindSimilarClick: ((TemplateGoodsItemEntity) -> Unit)? = null

    fun setOnGoodsClickListener(listener: ((TemplateGoodsItemEntity) -> Unit)?) {
        onGoodsClick = listener
    }

    fun setOnFindSimilarClickListener(listener: ((TemplateGoodsItemEntity) -> Unit)?) {
        onFindSimilarClick = listener
    }

    override fun registerItemProvider() {
        mProviderDelegate.registerProvider(TemplateGoodsProvider(onGoodsClick, null, null, null, onFindSimilarClick, null, null))
    }

    override fun getViewType(item: MultiItemEntity): Int = item.itemType
}
