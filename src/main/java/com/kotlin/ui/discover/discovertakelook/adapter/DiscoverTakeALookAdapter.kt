package com.kotlin.ui.discover.discovertakelook.adapter

import android.view.View
import app.discover.buyshow.DiscoverTakeLookProvider
import com.chad.library.adapter.base.d
import com.chad.library.adapter.base.e
import com.chad.library.adapter.base.h.c
import com.kotlin.api.domain.discover.DiscoverTakeLookEntity

class DiscoverTakeALookAdapter(data: MutableList<c> = mutableListOf()) : e<c, d>(data) {

    var onItemClick: ((data: DiscoverTakeLookEntity?, pos: Int) -> Unit)? = null

    var onCheckedChange: ((data: DiscoverTakeLookEntity?, isCheck: Boolean) -> Unit)? = null

    override fun J() {
        // The two callbacks are read when this runs, so set them first; assigning them afterwards
        // does not reach the provider.
        W.a(DiscoverTakeLookProvider(onItemClick, onCheckedChange))
    }

    override fun setOnItemClick(view: View?, position: Int) {
        super.setOnItemClick(view, position)
    }

    /**
     * The view type comes straight from each item's itemType.
     */
    override fun d(item: c): Int {
        return item.itemType
    }
}
