package com.kotlin.ui.toplist.adapter

import android.widget.ImageView
import app.toplist.TopListGoodsProvider
import app.toplist.TopListTopThreeProvider
import com.chad.library.adapter.base.d
import com.chad.library.adapter.base.e
import com.chad.library.adapter.base.h.c
import com.kotlin.common.providers.entity.TopListGoodsItemEntity

class TopListAdapter(data: MutableList<c> = mutableListOf())
    : e<c, d>(data) {

    /**
     * 点击商品详情
     */
    var itemClickListener: ((entity: TopListGoodsItemEntity) -> Unit)? = null

    /**
     * 图片加载
     */
    var imageLoadListener: ((goodsItem: TopListGoodsItemEntity, iv: ImageView) -> Unit)? = null

    /**
     * Providers get the listeners' values at this call; a listener assigned afterwards is not
     * passed to them.
     */
    override fun J() {
        W.a(TopListTopThreeProvider(itemClickListener))
        W.a(TopListGoodsProvider(itemClickListener, imageLoadListener))
    }

    override fun d(item: c): Int {
        return item.itemType
    }
}
