/*
 * Binds a banner carousel. It sets the root color, the pager's aspect ratio, padding and corner
 * radius, then builds the indicator dots, sets a fresh pager adapter and starts the carousel.
 * bindIndicators keeps the pager's page listener in a view tag keyed by R.id.cvpBanner and removes
 * the old one first. This means rebinding a recycled view leaves only one listener. The listener
 * updates the dots and calls onScrollIdle.
 */
package com.kotlin.template.provider

import android.annotation.SuppressLint
import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager
import app.util.parseColorOr
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.chad.library.adapter.base.BaseViewHolder
import com.kotlin.common.report.TemplateClickReportData
import com.kotlin.common.view.CarouselViewPager
import com.kotlin.common.view.CircleCornerCarouselViewPager
import com.kotlin.template.entity.BannerInfo
import com.kotlin.template.entity.TemplateBannerItemEntity
import com.kotlin.utils.dpToPx
import com.veldadex.mobimarketsim.R
import app.adapter.base2.ItemProvider

/**
 * banner模版
 */
@ItemProviderTag(layout = R.layout.template_banner, viewType = 7000001)
@SuppressLint("NonConstantResourceId")
class TemplateBannerProvider(
    private val clickListener: ((scheme: String, flag: String, msg: Map<String, String>?, clickReportData: TemplateClickReportData?) -> Unit)?,
    private val onScrollIdle: (() -> Unit)?
) : ItemProvider<TemplateBannerItemEntity>() {

    override fun bindData(helper: BaseViewHolder, data: TemplateBannerItemEntity, position: Int) {
        val context = helper.itemView.context
        val view = helper.itemView
//1.配置信息
        val config = data.config
        // parseColorOr gets "#f7f7f7" as its alternative when config or its backgroundColor is
        // missing.
        view.findViewById<ConstraintLayout>(R.id.clBannerRoot).setBackgroundColor(
            config?.backgroundColor.parseColorOr("#f7f7f7")
        )

        // The value is 0 for a rectangle config and 10dp otherwise, including when config is null.
        // It is used as side padding and, halved, as the fallback for vertical padding.
        val leftRightPadding = if (config != null && config.isRectangle) 0 else 10f.dpToPx().toInt()
//2.banner数据
        view.findViewById<CircleCornerCarouselViewPager>(R.id.cvpBanner).let { cpv ->
            val layoutParams = cpv.layoutParams as ConstraintLayout.LayoutParams
            // The pager height follows data.dimensionRatio as a ConstraintLayout dimension ratio, so
            // the params are reassigned to apply it.
            layoutParams.dimensionRatio = data.dimensionRatio
            cpv.layoutParams = layoutParams
        }

        // Example: if 10dp comes to 30px, a missing config gives 30px sides and 15px top and
        // bottom. A rectangle config gives 0 sides and its own vertical values.
        view.findViewById<ConstraintLayout>(R.id.clBannerRoot).setPadding(
            leftRightPadding,
            config?.topPaddingPx
                ?: (leftRightPadding / 2),
            leftRightPadding,
            config?.bottomPaddingPx
                ?: (leftRightPadding / 2)
        )

        // Same rule as the padding: square corners only for an explicit rectangle config.
        view.findViewById<CircleCornerCarouselViewPager>(R.id.cvpBanner).let { cpv ->
            cpv.setCircleRadius(
                if (config != null && config.isRectangle) 0f else 5f.dpToPx())
        }

        val llBannerIndicator = view.findViewById<LinearLayout>(R.id.llBannerIndicator)
        val banners = data.bannerList
        val cvpBanner =
            view.findViewById<CircleCornerCarouselViewPager>(R.id.cvpBanner)
        // Indicators and their page listener are set up before the adapter and the starting item.
        // The listener is therefore already attached when currentItem changes.
        bindIndicators(llBannerIndicator, banners, cvpBanner)
        // A new adapter is built on every bind from the current banner list and click listener.
        cvpBanner.adapter = BannerPagerAdapter(context, banners, clickListener)
        //启动自动轮播
        cvpBanner.startCarousel()
        // Only for two or more banners. The start position is a multiple of the list size, so
        // position % banners.size is 0. With 3 banners, the item is 30000 and the first dot is
        // selected.
        if (banners.size > 1) {
            cvpBanner.currentItem =
                banners.size * 10000
        }
    }

    /**
     * Must run on every bind. It clears the previous item's dots and listener before deciding
     * whether to add new ones.
     */
    private fun bindIndicators(
        llBannerIndicator: LinearLayout,
        banners: List<BannerInfo>,
        cvpBanner: CarouselViewPager
    ) {
        llBannerIndicator.removeAllViews()
        (cvpBanner.getTag(R.id.cvpBanner) as? ViewPager.OnPageChangeListener)?.let {
            cvpBanner.removeOnPageChangeListener(it)
        }
        cvpBanner.setTag(R.id.cvpBanner, null)
        // With zero or one banner, there are no dots and no listener, so onScrollIdle is never
        // called for this item.
        if (banners.size <= 1) {
            return
        }
        for (i in banners.indices) {
            val view = View(llBannerIndicator.context)
            view.setBackgroundResource(R.drawable.selector_banner_indicator)
            // Dots start with 0 width. Widths are set only in onPageSelected, at 12dp for the
            // selected dot and 5dp for the others.
            val layoutParams =
                LinearLayout.LayoutParams(
                    0,
                    5f.dpToPx().toInt()
                )
            layoutParams.rightMargin = 5f.dpToPx().toInt()
            view.layoutParams = layoutParams
            llBannerIndicator.addView(view)
        }

        val pageChangeListener = object :
            ViewPager.SimpleOnPageChangeListener() {
            // onScrollIdle fires only when a scroll settles to idle, not on each page change.
            override fun onPageScrollStateChanged(state: Int) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // 滚动停止时分发事件
                    onScrollIdle?.invoke()

                }
            }

            // position can be far larger than the list, so it is reduced modulo banners.size. With
            // 3 banners, position 30004 selects dot 1.
            override fun onPageSelected(position: Int) {
                for (i in 0 until llBannerIndicator.childCount) {
                    val childView = llBannerIndicator.getChildAt(i)
                    childView.isSelected =
                        i == position % banners.size
                    val layoutParams =
                        childView.layoutParams as LinearLayout.LayoutParams
                    layoutParams.width =
                        (if (i == position % banners.size) 12f.dpToPx() else 5f.dpToPx()).toInt()
                    childView.layoutParams = layoutParams
                }
            }

        }
        // The listener is stored under the R.id.cvpBanner tag so the next bindIndicators call can
        // find and remove it.
        cvpBanner.setTag(R.id.cvpBanner, pageChangeListener)
        cvpBanner.addOnPageChangeListener(pageChangeListener)
    }
}
