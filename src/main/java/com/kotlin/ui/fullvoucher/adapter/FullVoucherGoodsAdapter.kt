/*
 * Shows a list of mixed entities in a RecyclerView, where each entity's itemType picks the item
 * provider that binds its row. The one provider registered here receives the selection callback as
 * a value, so the callback must be assigned before registration runs.
 */
package com.kotlin.ui.fullvoucher.adapter

import android.view.View
import app.voucher.adapter.FullVoucherLookMoreProvider
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.common.providers.entity.FeatureJumpItem
import com.kotlin.common.providers.entity.FullVoucherGoodsEntity

class FullVoucherGoodsAdapter(data : MutableList<MultiItemEntity> = mutableListOf()) : MultipleItemRvAdapter<MultiItemEntity, BaseViewHolder>(data){

    // Registers the item providers with the listener values set at this point
    override fun registerItemProvider() {
        mProviderDelegate.registerProvider(FullVoucherLookMoreProvider(onSelectListener))
    }

    //选择活动
    var onSelectListener: ((FeatureJumpItem) -> Unit)? = null

    //查看商品
    var onGoodsClickListener: ((FullVoucherGoodsEntity, pos: Int) -> Unit)? = null

    //查看子商品，展开收起
    var onGoodsChildClickListener: ((FullVoucherGoodsEntity, pos: Int) -> Unit)? = null

    override fun setOnItemClick(view: View?, position: Int) {
        super.setOnItemClick(view, position)
    }
    /**
     * The library matches this value against each registered provider's view type, so an item's
     * itemType must equal the type of a registered provider.
     */
    override fun getViewType(item: MultiItemEntity): Int {
        return item.itemType
    }


}
