/*
 * Binds the top carousel row of the home feed. It sets the row background from configs and marks
 * each item object as coming from the top carousel. Then, in a runnable posted to the container,
 * it builds a looping, auto-playing CircleViewPager from those items and their image URLs. A new
 * pager is created on every bind and replaces whatever the container held.
 */
package com.veldadex.mobimarketsim.ui.Home.recommend

import android.content.Context
import androidx.constraintlayout.widget.ConstraintLayout
import app.util.forEachObject
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.fragment.FragmentDispatcher
import com.veldadex.mobimarketsim.selfview.AttachLinearLayout
import com.veldadex.mobimarketsim.selfview.circleviewpager.CircleViewPager
import com.veldadex.mobimarketsim.ui.Home.HomeItem
import com.veldadex.mobimarketsim.utils.DisplayUtils

/**
 * 描述:顶部轮播图Provier
 *
 */
@ItemProviderTag(layout = R.layout.item_top_carousel, viewType = 1034)
class TopCarouselProvider(
    private var context: Context,
    private var listener: FragmentDispatcher?
) :
    BaseItemProvider<HomeItem, BaseViewHolder>() {
    /**
     * This list is shared by every bind of this provider: each bind clears and refills it, and the
     * same list instance is handed to the new pager.
     */
    private val urlList = ArrayList<String>()
    private var itemWidth =
        (DisplayUtils.getScreenWidth(context) - DisplayUtils.dipToPx(context, 30f)).shr(1)

    override fun convert(helper: BaseViewHolder, data: HomeItem, position: Int) {
        val itemView = helper.itemView

        // Any exception while reading configs or parsing its color falls back to a white
        // background.
        try {
            val configs = data.data.optJSONObject("configs")
            itemView.findViewById<AttachLinearLayout>(R.id.clBackground).setBackgroundColor(
                DisplayUtils.parseColor(configs.optString("background", "#ffffff"))
            )
        } catch (e: Exception) {
            itemView.findViewById<AttachLinearLayout>(R.id.clBackground)
                .setBackgroundColor(DisplayUtils.parseColor("#ffffff"))
        }

        // 标记数据来自顶部轮播
        data.items.forEachObject { it.put("isTopCarouselProvider", true) }

        val pagerContainer = itemView.findViewById<ConstraintLayout>(R.id.goods_item_layout_1)
        pagerContainer.setTag("circle")
        // Clearing here removes the old pager at once, before the posted runnable builds the new
        // one.
        pagerContainer.removeAllViews()
        // Because the runnable clears the container again before adding, a holder bound twice
        // before its runnables run still ends with a single pager.
        pagerContainer.post {
            val circleViewPager = CircleViewPager(mContext).apply {
                setDotWidth(5f)
                setInterval(3000)
                setCircle(true)
            }
            // When items is null, the pager is added with no data, no URLs and no auto play.
            data.items?.let { items ->
                circleViewPager.setJsonData(items)
                urlList.clear()
                items.forEachObject {
                    val imageUrl = it.optString("image")
                    urlList.add(imageUrl)
                }
                circleViewPager.urlList = urlList
                circleViewPager.startAutoPlay()
                // The FragmentDispatcher, which may be null, is passed to the pager as its
                // visibility observable.
                circleViewPager.setVisibleObservable(listener)
            }
            pagerContainer.removeAllViews()
            pagerContainer.addView(circleViewPager)
        }
    }

    override fun onClick(helper: BaseViewHolder, data: HomeItem, position: Int) {

    }

    override fun onLongClick(helper: BaseViewHolder, data: HomeItem, position: Int): Boolean {
        return false
    }
}
