package com.veldadex.mobimarketsim.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.kotlin.common.report.TemplateClickReportData
import com.kotlin.utils.loadImage

/**
 * 分类页推荐海报轮播：每页一张海报，点击时把跳转类型、跳转参数和点击上报数据交给回调。
 * 两张及以上时页数不设上限，可一直向后滑动。
 */
class BannerPagerAdapter(
    private val context: Context,
    private val banners: List<CategoryBanner>,
    private val onBannerClick: ((targetType: String, targetValue: String, extras: Map<String, String>?, reportData: TemplateClickReportData) -> Unit)?
) : PagerAdapter() {

    override fun getCount(): Int = when {
        banners.isEmpty() -> 0
        banners.size == 1 -> 1
        else -> Int.MAX_VALUE
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val banner = banners[position % banners.size]
        val imageView = ImageView(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
        imageView.loadImage(banner.imageUrl)
        imageView.setOnClickListener {
            onBannerClick?.invoke(
                banner.targetType, banner.targetValue, null,
                TemplateClickReportData("click", "", banner.seatId, "", banner.targetType, mutableMapOf())
            )
        }
        container.addView(imageView)
        return imageView
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as? View)
    }
}
