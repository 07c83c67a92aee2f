/*
 * Recycler adapter for voucher goods, with one provider that draws each item and reports taps and
 * exposure.
 */
package com.kotlin.ui.voucher.adapter

import app.goods.voucher.VoucherGoodsProvider
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.api.domain.voucher.VoucherGoods
import com.wp.exposure.view.ExposureFrameLayout

class VoucherGoodsAdapter(data: MutableList<MultiItemEntity> = arrayListOf()) : MultipleItemRvAdapter<MultiItemEntity, BaseViewHolder>(data) {

    var onItemClickListener: ((VoucherGoods?) -> Unit)? = null
    var onExposureListener: ((ExposureFrameLayout?, VoucherGoods?) -> Unit)? = null

    /**
     * Rows are routed to a provider by this value.
     */
    override fun getViewType(item: MultiItemEntity): Int {
        return item.itemType
    }

    override fun registerItemProvider() {
        mProviderDelegate.apply {
            // Both listeners are handed over at registration, so assign them before
            // finishInitialize runs.
            registerProvider(VoucherGoodsProvider(onItemClickListener, onExposureListener))
        }
    }
}
