/*
 * Binds one home-list row made of a main banner carousel with a dot indicator, two bold titles and
 * four smaller image carousels, all taken from a HomeBannerEntity. Each bind puts a fresh adapter
 * on every pager and passes the click callback down to those adapters. The page listener that
 * moves the highlighted dot is stored as a tag on the main pager, so the next bind of a recycled
 * view can find and remove it before a new one is added.
 */
package com.kotlin.template.bulletin

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import app.adapter.base2.ItemProvider
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.kotlin.common.report.TemplateClickReportData
import com.kotlin.common.view.CarouselViewPager
import com.kotlin.common.view.CircleCornerCarouselViewPager
import com.kotlin.template.entity.Banner
import com.kotlin.template.entity.HomeBannerEntity
import com.kotlin.template.entity.ImageData
import com.kotlin.utils.dpToPx
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import com.veldadex.mobimarketsim.selfview.circleviewpager.PagerImageLoader
import com.veldadex.mobimarketsim.selfview.circleviewpager.ViewDot

/**
 * The adapter picks this provider for entities whose itemType equals this viewType, and inflates
 * the given layout for them.
 */
@ItemProviderTag(
    viewType = 2000001,
    layout = R.layout.item_home9_banner
)
@SuppressLint("NonConstantResourceId")
class BannerProvider(private val clickCallback: ((String?, String?, Map<String, String?>?, TemplateClickReportData) -> Unit)?, private val scrollIdleCallback: (()->Unit)? = null) :
    ItemProvider<HomeBannerEntity>() {

    /**
     * Runs on every bind of a possibly recycled view, so each pager, title and dot row is
     * overwritten here.
     */
    override fun bindData(helper: BaseViewHolder, data: HomeBannerEntity, position: Int) {
        helper.itemView.apply {
            this.findViewById<CircleCornerCarouselViewPager>(R.id.cvpBanner).apply {
                adapter = BannerPagerAdapter2(context, data.bannerList,clickCallback)
                startCarousel()
            }

            this.findViewById<LinearLayout>(R.id.llBannerIndicator).run {
                setupIndicator(this, data.bannerList, this@apply.findViewById<CircleCornerCarouselViewPager>(R.id.cvpBanner))
            }

            findViewById<BazirimTextView>(R.id.tvTitleOne).apply {
                text = data.topBottomImage.titleOne
                this.paint.isFakeBoldText = true
            }
            findViewById<BazirimTextView>(R.id.tvTitleTwo).apply {
                text = data.topBottomImage.titleTwo
                this.paint.isFakeBoldText = true
            }

            bindSubPager(context, findViewById(R.id.cvpOne), data.topBottomImage.imageDataOnes)
            bindSubPager(
                context,
                findViewById(R.id.cvpOneTwo),
                data.topBottomImage.imageDataOneTwos
            )
            bindSubPager(context, findViewById(R.id.cvpTwo), data.topBottomImage.imageDataTwos)
            bindSubPager(
                context,
                findViewById(R.id.cvpTwoTwo),
                data.topBottomImage.imageDataTwoTwos
            )

        }
    }

    private fun bindSubPager(
        context: Context,
        pager: CircleCornerCarouselViewPager,
        imageList: List<ImageData>
    ) {
        if (imageList.isNotEmpty()) {
            pager.visibility = View.VISIBLE
            pager.adapter = BannerPagerAdapter(context, imageList,clickCallback)
            pager.startCarousel(
                PagerImageLoader()
            )
        } else {
            // INVISIBLE rather than GONE keeps the slot's space, so the other pagers and titles do
            // not shift when a list is empty.
            pager.visibility = View.INVISIBLE
        }
    }

    /**
     * 配置轮播图指示器
     */
    private fun setupIndicator(
        indicatorContainer: LinearLayout,
        banners: List<Banner>,
        bannerViewPager: CarouselViewPager
    ) {
        // Cleanup runs before the size check, so a row rebound with zero or one banner keeps no
        // dots and no listener from its previous binding.
        indicatorContainer.removeAllViews()
        (bannerViewPager.getTag(R.id.llBannerIndicator) as? ViewPager.OnPageChangeListener)?.let {
            bannerViewPager.removeOnPageChangeListener(it)
        }
        bannerViewPager.setTag(R.id.llBannerIndicator, null)
        // With zero or one banner no listener is added, so scrollIdleCallback is never invoked for
        // this row.
        if (banners.size <= 1) {
            return
        }
        for (i in banners.indices) {
            val viewDot = ViewDot(indicatorContainer.context)
            viewDot.setDotColor(if (i == 0) R.color.red_eb1818 else R.color.white_alp)
            viewDot.setDotRadius(4f.dpToPx())
            val layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            layoutParams.width = 8f.dpToPx().toInt()
            layoutParams.height = 8f.dpToPx().toInt()
            // The gap is the dot size divided by 1.5 and truncated; if 8f.dpToPx() gives 16, the
            // right margin is 10 pixels.
            layoutParams.rightMargin = (8f.dpToPx() / 1.5f).toInt()
            viewDot.layoutParams = layoutParams
            indicatorContainer.addView(viewDot)
        }
        val pageListener = object :
            ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Every dot is reset before one is lit, so only one dot stays highlighted whatever
                // page was lit before.
                for (i in 0 until indicatorContainer.childCount) {
                    val child = indicatorContainer.getChildAt(i)
                    if (child is ViewDot) {
                        child.setDotColor(R.color.white_alp)
                    }
                }
                // The position is wrapped by the banner count, so positions past the list end
                // still map to a dot; with 3 banners, position 7 lights dot 1.
                val index = position % banners.size
                val child = indicatorContainer.getChildAt(index)
                if (child is ViewDot) {
                    child.setDotColor(R.color.red_eb1818)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
              if(state == ViewPager.SCROLL_STATE_IDLE){
                  scrollIdleCallback?.invoke()
              }
            }
        }
        // The tag, keyed by the indicator's id, is what the removal at the top of this method
        // reads on the next bind.
        bannerViewPager.setTag(R.id.llBannerIndicator, pageListener)
        bannerViewPager.addOnPageChangeListener(pageListener)
    }
}
