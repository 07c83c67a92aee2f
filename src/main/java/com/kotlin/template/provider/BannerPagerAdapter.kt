/*
 * Supplies ViewPager pages for a banner carousel. Each page is a newly built image view that loads
 * one banner's image, sends clicks through the optional callback and carries exposure data.
 * instantiateItem creates and attaches each page and returns the view itself as the page key.
 * destroyItem detaches that same view when the pager drops it.
 */
package com.kotlin.template.provider

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import app.util.parseColorOr
import com.kotlin.common.report.TemplateClickReportData
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.common.view.BazirimImageView
import com.kotlin.template.entity.BannerInfo

/**
 * Banner适配器
 * 负责管理Banner轮转图的展示
 */
class BannerPagerAdapter(
    private val context: Context,
    private val bannerList: List<BannerInfo>,
    private val onItemClick: ((url: String, jumpType: String, jumpFields: Map<String, String>?, reportData: TemplateClickReportData) -> Unit)?
) : PagerAdapter() {

    /**
     * With Integer.MAX_VALUE, instantiateItem maps positions by modulo. For example, 3 banners at
     * position 7 show item 1. An empty list reports no page, so the modulo never divides by zero.
     */
    override fun getCount(): Int {
        // 只有一张图片时返回1，不滚动
        // 多个图片时设置大数值以实现无限滚动
        return if (bannerList.size > 1) Integer.MAX_VALUE else bannerList.size
    }

    /**
     * The key that instantiateItem returns is the view itself, so an identity check is enough.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    @SuppressLint("InflateParams")
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // A new view is built on every call and none is reused. Every page therefore relies on
        // destroyItem to take it back out of the container.
        val imageView = BazirimImageView(context)
        imageView.setBackgroundColor("#f7f7f7".parseColorOr())
        imageView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        // 使用取模运算实现无限滚动
        val item = bannerList[position % bannerList.size]
        imageView.loadImage(item.bannerImageUrl)

        imageView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The callback is read at click time, so while it is null the tap does nothing. It
                // receives the banner's target type and target value as its first two arguments
                // and null fields. It also gets a click report keyed by the banner's seat id.
                onItemClick?.invoke(
                    item.bannerTargetType,
                    item.bannerTargetValue,
                    null,
                    TemplateClickReportData(
                        "click",
                        "",
                        item.bannerSeatId,
                        "",
                        "",
                        mutableMapOf()
                    )
                )
            }

        })

        // Exposure data carries only the seat id. The other fields are empty and the extra map is
        // empty.
        imageView.setExposureBindData(
            TemplateExposureReportData(
                "exposure",
                item.bannerSeatId,
                "",
                "",
                mutableMapOf()
            )
        )

        // The page must be attached to the container before its key is returned to the pager.
        container.addView(imageView)

        return imageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // The safe cast means a key that is not a View cannot throw a ClassCastException here.
        container.removeView(`object` as? View)
    }
}
