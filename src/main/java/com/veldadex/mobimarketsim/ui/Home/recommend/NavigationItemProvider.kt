/*
 * Binds a home-feed navigation row by reading title entries and style settings from the item's
 * JSON and showing them as a horizontal strip of titles in a RecyclerView backed by
 * NavigationTitleAdapter. Colors come from the "configs" object, with fixed fallbacks when it or a
 * key is absent. One title is marked selected from "selectPosition", falling back to the first
 * title when that is out of range, and the strip scrolls to it. After layout, a posted check
 * widens titles to share the row when all of them fit on screen.
 */
package com.veldadex.mobimarketsim.ui.Home.recommend

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.State
import app.util.forEachObject
import app.util.parseColorOr
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.adapter.NavigationTitleAdapter
import com.veldadex.mobimarketsim.bean.NavigationTitleInfo
import com.veldadex.mobimarketsim.selfview.recyclerview.CenterLayoutManager
import com.veldadex.mobimarketsim.selfview.refreshview.callback.ItemClickListener
import com.veldadex.mobimarketsim.ui.Home.HomeItem

@ItemProviderTag(layout = R.layout.item_navigation, viewType = 1036)
class NavigationItemProvider(private val clickListener: ItemClickListener?): BaseItemProvider<HomeItem, BaseViewHolder>() {
    override fun convert(helper: BaseViewHolder, data: HomeItem, position: Int) {
        val itemView = helper.itemView
        val titleList = ArrayList<NavigationTitleInfo>()
        // When "configs" is missing, every title uses the literal defaults and the background
        // block below is skipped.
        val configs = data.data.optJSONObject("configs")
        // Position of each entry in the "item" array, stored in its NavigationTitleInfo and later
        // read back as it.position to scroll on click.
        var index = 0
        data.data.optJSONArray("item")?.forEachObject {
            titleList.add(
                NavigationTitleInfo(
                    false,
                    configs?.optString("select_background","#eb1818") ?: "#eb1818",
                    configs?.optString("select_color","#ffffff") ?: "#ffffff",
                    configs?.optString("no_select_color","#4a4a4a") ?: "#4a4a4a",
                    configs?.optInt("background_opacity") ?: 0,
                    it.optString("jump_number"),
                    index,
                    it.optString("title"),
                    it.optString("title_han")
                )
            )
            index++
        }
        // With no configs, the background views are not touched, so a recycled row keeps whatever
        // background it had before.
        configs?.let {
            // Priority is background image, then background color, then the fixed red; the strip
            // is made transparent only when an image is shown behind it.
            if(configs.optString("background_image").isNotEmpty()){
                itemView.findViewById<ImageView>(R.id.ivBackground).loadImage(configs.optString("background_image"))
                itemView.findViewById<RecyclerView>(R.id.rvTitle).setBackgroundColor(ContextCompat.getColor(mContext,R.color.transparent))
                itemView.findViewById<ImageView>(R.id.ivBackground).visibility = View.VISIBLE
            } else if (configs.optString("background").isNotEmpty()){
                itemView.findViewById<ImageView>(R.id.ivBackground).visibility = View.GONE
                itemView.findViewById<RecyclerView>(R.id.rvTitle).setBackgroundColor(configs.optString("background").parseColorOr("#eb1818"))
            } else {
                itemView.findViewById<ImageView>(R.id.ivBackground).visibility = View.GONE
                itemView.findViewById<RecyclerView>(R.id.rvTitle).setBackgroundColor(Color.parseColor("#eb1818"))
            }
        }
        // optInt gives 0 when the key is absent, so the first title is the default selection.
        val selectPosition = data.data.optInt("selectPosition")

        if (titleList.isNotEmpty()) {
            // Out-of-range index falls back to the first title, e.g. 3 titles with selectPosition
            // 5 selects index 0.
            if (titleList.size > selectPosition) {
                titleList[selectPosition].setSelect(true)
            } else {
                titleList[0].setSelect(true)
            }
        }
        itemView.findViewById<RecyclerView>(R.id.rvTitle).itemAnimator = null
        val titleAdapter = NavigationTitleAdapter(titleList, clickListener)
        itemView.findViewById<RecyclerView>(R.id.rvTitle).adapter = titleAdapter
        // Tapping a title smooth-scrolls the strip to that title's stored index.
        titleAdapter.setOnItemClickCallback {
            itemView.findViewById<RecyclerView>(R.id.rvTitle).layoutManager?.smoothScrollToPosition(
                itemView.findViewById(R.id.rvTitle),
                State(),
                it.position
            )
        }
        titleAdapter.setOnExposureChanged { _: Boolean, _: NavigationTitleInfo ->
        }
        // Uses the same range check as the selection above, so the scroll target matches the
        // selected title.
        if (titleList.size > selectPosition) {
            itemView.findViewById<RecyclerView>(R.id.rvTitle).layoutManager?.smoothScrollToPosition(
                itemView.findViewById(R.id.rvTitle),
                State(),
                selectPosition
            )
        } else {
            itemView.findViewById<RecyclerView>(R.id.rvTitle).layoutManager?.smoothScrollToPosition(
                itemView.findViewById(R.id.rvTitle),
                State(),
                0
            )
        }

        itemView.findViewById<RecyclerView>(R.id.rvTitle).let {
            // Runs after layout, when the layout manager knows which positions are visible.
            it.post {
                // 检查是否需要正常宽度来铺满屏幕
                val layoutManager: CenterLayoutManager =
                    (it.getLayoutManager() as CenterLayoutManager)
                // findLastVisibleItemPosition() is compared with the last index, titleList.size - 1. When it reaches it,
                // every title drops default width, takes the title count, and the whole list is
                // redrawn.
                val isTooShort = layoutManager.findLastVisibleItemPosition() >= titleList.size - 1
                // E.g. 4 titles with last visible position 3 means all fit, so each gets data size
                // 4 and drops the default width.
                if (isTooShort) {
                    for (item in titleList) {
                        item.setShowDefaultWidth(false)
                        item.setDataSize(titleList.size)
                    }
                    titleAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Nothing happens on a row click; taps are handled per title by the adapter.
     */
    override fun onClick(helper: BaseViewHolder, data: HomeItem, position: Int) {

    }

    override fun onLongClick(helper: BaseViewHolder, data: HomeItem, position: Int): Boolean {
        // Returning false leaves the long press unconsumed.
        return false
    }
}
