/*
 * Binds the top banner item of view type 8000005: it applies the config background and padding,
 * fills the carousel pager with a fresh adapter over the banner images, and draws a dot indicator.
 * convert runs on every bind and calls buildIndicator last. buildIndicator clears the old dots and
 * detaches the page listener that the previous bind stored in the pager's tag under
 * R.id.llBannerIndicator, so a recycled holder keeps only one listener. That listener recolors the
 * dots when a page is selected and calls scrollIdleCallback when the pager settles.
 */
package com.kotlin.template.provider

import android.annotation.SuppressLint
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager
import app.util.parseColorOr
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.kotlin.common.report.TemplateClickReportData
import com.kotlin.common.view.CarouselViewPager
import com.kotlin.common.view.CircleCornerCarouselViewPager
import com.kotlin.template.entity.BannerImageData
import com.kotlin.template.entity.TemplateTopBannerEntity
import com.kotlin.utils.dpToPx
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.circleviewpager.ViewDot
import app.adapter.base.BaseProvider

/**
 * 扁平化横幅 Provider（No.8000005）
 * - 使用 CarouselViewPager 展示轮播图
 * - 代码构造 ViewDot 指示器，监听页面选中切换颜色
 */
@ItemProviderTag(layout = R.layout.template_top_banner, viewType = 8000005)
@SuppressLint("NonConstantResourceId")
class BannerProvider(
    private val clickCallback: ((String, String, Map<String, String?>?, TemplateClickReportData) -> Unit)?,
    private val scrollIdleCallback: (() -> Unit)? = null
) : BaseProvider<TemplateTopBannerEntity>() {

    override fun convert(helper: BaseViewHolder, data: TemplateTopBannerEntity, position: Int) {
        val itemView = helper.itemView

        val config = data.config
        itemView.findViewById<ConstraintLayout>(R.id.clBannerRoot).setBackgroundColor(
            config?.backgroundColor.parseColorOr("#f7f7f7")
        )
        itemView.findViewById<ConstraintLayout>(R.id.clBannerRoot).setPadding(0, (config?.topPaddingPx ?: 0), 0, (config?.bottomPaddingPx ?: 0))
        // The tag is a Boolean. It is true when config is null or isRectangle is false, so a
        // missing config is treated the same as the non-rectangle style.
        itemView.findViewById<ConstraintLayout>(R.id.viewTemplateContentBg).tag = (config == null) || !config.isRectangle


        // 设置轮播
        itemView.findViewById<CircleCornerCarouselViewPager>(R.id.cvpBanner).apply {
            // A new adapter is built on every bind, so the pager shows this item's images rather
            // than those of the item the holder last bound. startCarousel then runs with this
            // adapter.
            adapter = BannerPagerAdapter2(itemView.context, data.bannerImageDatas, clickCallback)
            // 启动轮播
            startCarousel()
            // 设置ViewPager背景色
            setBackgroundColor(config?.backgroundColor.parseColorOr("#f7f7f7"))
        }
        // 设置指示器
        val layout = itemView.findViewById<LinearLayout>(R.id.llBannerIndicator)
        val pager = itemView.findViewById<CircleCornerCarouselViewPager>(R.id.cvpBanner)
        buildIndicator(layout, data.bannerImageDatas, pager)
    }

    /**
     * 构建指示器
     */
    private fun buildIndicator(layout: LinearLayout, bannerImageDatas: List<BannerImageData>, pager: CarouselViewPager) {
        // Both the old dots and the old listener, which captured the previous image list, must be
        // removed before rebuilding; otherwise they would pile up across rebinds.
        layout.removeAllViews()
        (pager.getTag(R.id.llBannerIndicator) as? ViewPager.OnPageChangeListener)?.let { pager.removeOnPageChangeListener(it) }
        // With zero or one image, no dots are drawn and no listener is attached, so
        // scrollIdleCallback never fires for such banners.
        if (bannerImageDatas.size <= 1) return
        // 构建小点
        for (i in 0 until bannerImageDatas.size) {
            val view = ViewDot(layout.context)
            view.setDotColor(if (i == 0) R.color.red_eb1818 else R.color.white_alp)
            view.setDotRadius(dpToPx(4f).toFloat())
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                width = dpToPx(8f).toInt()
                height = dpToPx(8f).toInt()
                // 设置右侧间距
                rightMargin = (dpToPx(8f) / 1.5f).toInt()
            }
            view.layoutParams = params
            layout.addView(view)
        }
        // 监听滑动状态变化，在停止滑动时回调
        val listener = object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageScrollStateChanged(state: Int) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    scrollIdleCallback?.invoke()
                }
            }

            override fun onPageSelected(position: Int) {
                val count = layout.childCount
                for (i in 0 until count) {
                    val v = layout.getChildAt(i)
                    if (v is ViewDot) v.setDotColor(R.color.white_alp)
                }
                // The modulo folds carousel positions onto dot indices; for example, with 3
                // images, position 7 selects dot 1. The ?. skips a child that is missing.
                layout.getChildAt(position % bannerImageDatas.size)?.let { if (it is ViewDot) it.setDotColor(
                    R.color.red_eb1818) }
            }
        }
        pager.addOnPageChangeListener(listener)
        // The listener is stored here so that the next buildIndicator call on this pager can find
        // and remove it.
        pager.setTag(R.id.llBannerIndicator, listener)
    }
}
