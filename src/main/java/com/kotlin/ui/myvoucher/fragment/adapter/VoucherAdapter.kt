/*
 * Shows a mixed list of voucher items in one RecyclerView and hands each row to a provider chosen
 * by the item's type. Four providers are registered, one per voucher kind, and each gets callbacks
 * from this adapter's listener properties. Each item's own itemType is used as its view type.
 */
package com.kotlin.ui.myvoucher.fragment.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.common.providers.entity.CategoryVoucherItemEntity
import com.kotlin.common.providers.entity.DisableVoucherItemEntity
import com.kotlin.common.providers.entity.GoodsVoucherItemEntity
import com.kotlin.common.providers.entity.PlatformVoucherItemEntity

import app.adapter.voucher.CategoryVoucherProvider
import app.adapter.voucher.DisableVoucherProvider
import app.adapter.voucher.GoodsVoucherProvider
import app.adapter.voucher.PlatformVoucherProvider

/**
 * Description:优惠券列表适配器
 */
class VoucherAdapter(data: MutableList<MultiItemEntity> = ArrayList()) :
    MultipleItemRvAdapter<MultiItemEntity, BaseViewHolder>(data) {

    /**
     * Each listener is read only when registerItemProvider runs, and its value at that moment is
     * passed to a provider. So listeners must be set before registration, and a null listener is
     * passed on as null.
     */
    var platformClickListener: ((PlatformVoucherItemEntity) -> Unit)? = null
    var platformChildClickListener: ((PlatformVoucherItemEntity) -> Unit)? = null

    var categoryClickListener: ((CategoryVoucherItemEntity) -> Unit)? = null
    var categoryChildClickListener: ((CategoryVoucherItemEntity) -> Unit)? = null

    var goodsClickListener: ((GoodsVoucherItemEntity) -> Unit)? = null
    var goodsChildClickListener: ((GoodsVoucherItemEntity) -> Unit)? = null

    var disableClickListener: ((DisableVoucherItemEntity) -> Unit)? = null

    // Registers one item provider per voucher type
    override fun registerItemProvider() {
        mProviderDelegate.registerProvider(PlatformVoucherProvider(platformClickListener,platformChildClickListener))
        mProviderDelegate.registerProvider(CategoryVoucherProvider(categoryClickListener,categoryChildClickListener))
        mProviderDelegate.registerProvider(GoodsVoucherProvider(goodsClickListener,goodsChildClickListener))
        // Disabled vouchers get only a row click callback, with no child-click counterpart.
        mProviderDelegate.registerProvider(DisableVoucherProvider(disableClickListener))
    }

    // View type of an item
    override fun getViewType(item: MultiItemEntity): Int {
        return item.itemType
    }


}
