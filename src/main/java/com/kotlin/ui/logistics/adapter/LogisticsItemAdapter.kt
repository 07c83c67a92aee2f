package com.kotlin.ui.logistics.adapter

import app.adapter.logistics.LogisticsItemProvider
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.api.domain.logistics.LogisticsItemEntity

class LogisticsItemAdapter(data: MutableList<MultiItemEntity> = mutableListOf()) :MultipleItemRvAdapter<MultiItemEntity, BaseViewHolder>(data){

    override fun registerItemProvider() {
        mProviderDelegate.registerProvider(
            LogisticsItemProvider(itemClickListener)
        )
    }

    override fun getViewType(data: MultiItemEntity): Int {
       return data.itemType
    }

    //用作对外晚点时传递监听事件使用
    public var itemClickListener: ((logisticsItemEntity : LogisticsItemEntity) -> Unit)? =
        null
}
