/*
 * Multi-type list adapter that hands every item to a single DiscoverTakeLookProvider and uses each
 * item's itemType as its view type.
 */
package com.kotlin.ui.discover.discovertakelook.adapter

import android.view.View
import app.discover.buyshow.DiscoverTakeLookProvider
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.api.domain.discover.DiscoverTakeLookEntity

class DiscoverTakeALookAdapter(data: MutableList<MultiItemEntity> = mutableListOf()) : MultipleItemRvAdapter<MultiItemEntity, BaseViewHolder>(data) {

    var onItemClick: ((data: DiscoverTakeLookEntity?, pos: Int) -> Unit)? = null

    var onCheckedChange: ((data: DiscoverTakeLookEntity?, isCheck: Boolean) -> Unit)? = null

    override fun registerItemProvider() {
        // The provider gets the callback values current at registration, so reassigning
        // onItemClick or onCheckedChange afterwards does not reach it.
        mProviderDelegate.registerProvider(DiscoverTakeLookProvider(onItemClick, onCheckedChange))
    }

    override fun setOnItemClick(view: View?, position: Int) {
        super.setOnItemClick(view, position)
    }

    override fun getViewType(item: MultiItemEntity): Int {
        return item.itemType
    }
}
