/*
 * Supplies banner pages to a ViewPager, showing each BannerImageData as a full-size image view
 * that loads its URL, carries exposure report data and forwards taps to the optional click
 * callback. With more than one banner, the adapter reports Int.MAX_VALUE pages and maps each page
 * position back onto the list by modulo, so paging appears endless. The view created for a page is
 * also the key object that isViewFromObject compares by identity and destroyItem removes.
 */
package com.kotlin.template.provider

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.kotlin.common.report.TemplateClickReportData
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.common.view.BazirimImageView
import com.kotlin.template.entity.BannerImageData

/**
 * Banner 轮播适配器
 * @param bannerList banner 数据列表
 * @param clickListener 点击回调 (imageTargetType, imageTargerValue, null, 点击上报数据)
 */
internal class BannerPagerAdapter2(
    private val context: Context,
    private val bannerList: List<BannerImageData>,
    private val clickListener: ((String, String, Map<String, String?>?,TemplateClickReportData) -> Unit)?
) : PagerAdapter() {

    /**
     * With one banner or none, the real size is returned, so a single banner gives one page and an
     * empty list gives no pages.
     */
    override fun getCount(): Int {
        // 无限循环：返回 Int.MAX_VALUE
        return if (bannerList.size > 1) Int.MAX_VALUE else bannerList.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    @SuppressLint("InflateParams")
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Maps a virtual page onto the list. With three banners, position 7 gives 7 % 3 = 1, which
        // is the second banner.
        val realPosition = position % bannerList.size
        val banner = bannerList[realPosition]
        
        // 创建 ImageView
        val imageView = BazirimImageView(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        
        // 加载图片
        imageView.loadImage(banner.imageUrl)
        
        // 设置点击事件
        imageView.setOnClickListener {
            // The callback gets the banner's target type and target value, no extra map, and a
            // click report keyed by the banner's image set id.
            clickListener?.invoke(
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

        imageView.setExposureBindData(
            TemplateExposureReportData(
                "exposure",
                banner.imageSetId,
                "",
                banner.imageTargetType,
                mutableMapOf()
            )
        )
        
        container.addView(imageView)
        return imageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as? View)
    }
}
