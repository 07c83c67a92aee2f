package com.kotlin.common.pay.adapter

import com.chad.library.adapter.base.d
import com.chad.library.adapter.base.e
import com.chad.library.adapter.base.h.c
import com.kotlin.common.pay.entity.NormalPayClientItemEntity
import com.kotlin.common.pay.info.HBFQPeriod
import com.kotlin.common.pay.providers.HBFQPayByStagesProvider
import com.kotlin.common.pay.providers.NormalPayClientProvider

class PayClientAdapter(data: MutableList<c> = mutableListOf()) : e<c, d>(data) {

    var payClientClickListener: ((NormalPayClientItemEntity) -> Unit)? = null

    var periodClickListener: ((HBFQPeriod) -> Unit)? = null

    /**
     * Providers copy the listener values current at this call; listeners assigned afterwards never
     * reach them.
     */
    override fun J() {
        // Registers one item provider per item type
        W.a(NormalPayClientProvider(payClientClickListener))
        W.a(HBFQPayByStagesProvider(periodClickListener))
    }

    /**
     * The view type comes from the entity itself, so every entity type needs a unique id.
     */
    override fun d(item: c): Int {
        return item.getItemType()
    }
}
