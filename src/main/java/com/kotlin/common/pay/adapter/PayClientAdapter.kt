/*
 * Shows a payment list that mixes ordinary payment-method rows and an installment-period block in
 * one RecyclerView. Each item's own type code picks the provider that renders it, and the click
 * callbacks are handed to those providers.
 */
package com.kotlin.common.pay.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.common.pay.entity.NormalPayClientItemEntity
import com.kotlin.common.pay.info.HBFQPeriod
import com.kotlin.common.pay.providers.HBFQPayByStagesProvider
import com.kotlin.common.pay.providers.NormalPayClientProvider

class PayClientAdapter(data: MutableList<MultiItemEntity> = mutableListOf()) : MultipleItemRvAdapter<MultiItemEntity, BaseViewHolder>(data) {

    var payClientClickListener: ((NormalPayClientItemEntity) -> Unit)? = null

    var periodClickListener: ((HBFQPeriod) -> Unit)? = null

    override fun registerItemProvider() {
        // Registers one item provider per item type
        mProviderDelegate.registerProvider(NormalPayClientProvider(payClientClickListener))
        mProviderDelegate.registerProvider(HBFQPayByStagesProvider(periodClickListener))
    }

    override fun getViewType(item: MultiItemEntity): Int {
        return item.getItemType()
    }
}
