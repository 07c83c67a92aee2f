/*
 * Supplies the pages of a ViewPager carousel of banner images. Each page is an image view filled
 * from one Banner, with a click handler that forwards the banner's target through the optional
 * callback and exposure data attached to the view. With more than one banner the count is made
 * very large, and instantiateItem maps each position back onto the list by modulo, so swiping
 * seems endless. Pages are added to the container when created and removed when destroyed.
 */
package com.kotlin.template.bulletin

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.kotlin.common.report.TemplateClickReportData
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.common.view.BazirimImageView
import com.kotlin.template.entity.Banner
import app.util.parseColorOr

/**
 * 轮播图-横划
 */
class BannerPagerAdapter2(
    private val context: Context,
    private val bannerList: List<Banner>,
    private val clickCallback: ((type: String?, data: String?, extraData: Map<String, String>?, reportData: TemplateClickReportData) -> Unit)?
) : PagerAdapter() {
    /**
     * With exactly one banner only a single page exists, so the carousel does not wrap.
     */
    override fun getCount(): Int {
        // 多张图时可无限滑动
        return if (bannerList.size > 1) Integer.MAX_VALUE else 1
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // instantiateItem returns the page view itself as the key object, so an identity check
        // matches a page to its view.
        return view === obj
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as? View)
    }

    @SuppressLint("InflateParams")
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val bannerItem = BazirimImageView(context)
        bannerItem.setBackgroundColor("#f7f7f7".parseColorOr())
        bannerItem.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // The modulo folds the large virtual position onto the list: with 3 banners, position 7
        // shows banner index 1.
        val banner = bannerList[position % bannerList.size]
        bannerItem.loadImage(banner.imageUrl)
        bannerItem.setOnClickListener {
            // When no callback was given, a click does nothing; otherwise the banner's target type
            // and value go out with click report data keyed by imageSetId.
            clickCallback?.invoke(
                banner.imageTargetType,
                banner.imageTargerValue,
                null,
                TemplateClickReportData(
                    "click",
                    "",
                    banner.imageSetId,
                    banner.imageTargetType,
                    "",
                    mutableMapOf()
                )
            )
        }
        bannerItem.setExposureBindData(
            TemplateExposureReportData(
                "exposure",
                banner.imageSetId,
                "",
                banner.imageTargetType,
                mutableMapOf()
            )
        )
        // The view must be in the container before it is returned, because destroyItem later
        // removes that same object.
        container.addView(bannerItem)
        return bannerItem
    }
}
