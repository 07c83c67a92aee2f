/*
 * A list with several item types for income rows: it registers the income detail provider and the
 * no-more provider, then routes each item by the itemType that the item reports.
 */
package com.kotlin.ui.mymoney.items

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import app.adapter.income.IncomeDetailProvider
import app.goods.voucher.NoMoreProvider

class MoneyGoodsAdapter(data: MutableList<MultiItemEntity> = mutableListOf()) : MultipleItemRvAdapter<MultiItemEntity, BaseViewHolder>(data) {

    override fun registerItemProvider() {
        mProviderDelegate.registerProvider(IncomeDetailProvider())
        mProviderDelegate.registerProvider(NoMoreProvider())
    }

    override fun getViewType(item: MultiItemEntity): Int {
        return item.itemType
    }

}
