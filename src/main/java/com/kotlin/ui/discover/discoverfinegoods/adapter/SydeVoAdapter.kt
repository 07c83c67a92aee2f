/*
 * Builds a multi-type list adapter with two providers: a video provider that shares one
 * IjkVideoView created from the application context, and a date-divider provider. Each item's view
 * type comes straight from its getItemType. When the attached layout manager is a
 * GridLayoutManager, a span lookup sets each row's width by that type. The four listener
 * properties must be set before registerItemProvider runs, because their values are handed to the
 * video provider at that moment.
 */
package com.kotlin.ui.discover.discoverfinegoods.adapter

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import app.adapter.base.DateDividerProvider
import app.discover.buyshow.SydeVoProvider
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.quavoria.widget.media.IjkVideoView
import com.kotlin.api.domain.discover.DiscoverSydeVoEntity
import com.veldadex.mobimarketsim.common.MyApplication

class SydeVoAdapter(data: MutableList<MultiItemEntity> = arrayListOf()) :
    MultipleItemRvAdapter<MultiItemEntity, BaseViewHolder>(data) {

    var actionListener : ((item: DiscoverSydeVoEntity, position: Int, IS_SHARE: Boolean) -> Unit)? = null
    var positionListener : ((item: DiscoverSydeVoEntity, position: Int) -> Unit)? = null
    var favoriteListener : ((item: DiscoverSydeVoEntity, isFavorite: Boolean) -> Unit)? = null
    var visibilityListener : ((isVisibility: Boolean) -> Unit)? = null
    /**
     * Assigned in registerItemProvider; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var ijkVideoViewNew : IjkVideoView
    var playerHelper : SydeVoProvider? = null

    override fun registerItemProvider() {
        ijkVideoViewNew = IjkVideoView(MyApplication.getInstance())
        playerHelper = SydeVoProvider(actionListener, positionListener, favoriteListener, visibilityListener, ijkVideoViewNew)
        mProviderDelegate.registerProvider(playerHelper!!)
        mProviderDelegate.registerProvider(DateDividerProvider())
        // items of type 1000025 take one column, all others the full row
        (recyclerView.layoutManager as? GridLayoutManager)?.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // With a span count of 2, two type-1000025 items share a row. With a non-grid
                // layout manager the as? cast yields null and no lookup is installed.
                return if (getItemViewType(position) == 1000025) 1 else 2
            }
        }
    }

    override fun setOnItemClick(v: View?, position: Int) {
        super.setOnItemClick(v, position)

    }

    override fun getViewType(item: MultiItemEntity): Int {
        return item.getItemType()
    }
}
