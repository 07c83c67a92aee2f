/*
 * Shows a list of image banners as ViewPager pages, one inflated view per page with the image, an
 * optional price label, a click handler that forwards the banner's target to the caller's
 * callback, and exposure data. When there is more than one banner the page count is made huge and
 * positions wrap by modulo, so paging can go on past the last banner; the page view itself serves
 * as the page key.
 */
package com.kotlin.template.bulletin

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.util.parseColorOr
import app.util.priceHtml
import com.kotlin.common.report.TemplateClickReportData
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.template.entity.ImageData
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import kotlinx.android.synthetic.main.view_home9_image_banner.view.*

class BannerPagerAdapter(
    private val context: Context,
    private val banners: List<ImageData>,
    private val clickCallback: ((targetType: String, targetValue: String, extValue: Map<String, String>?, clickReportData: TemplateClickReportData) -> Unit)?
) : androidx.viewpager.widget.PagerAdapter() {
    // A single banner gives one page, so it never wraps; the list must hold at least one banner,
    // because instantiateItem takes the position modulo its size.
    override fun getCount() = if (banners.size > 1) Int.MAX_VALUE else 1

    @SuppressLint("InflateParams")
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(context).inflate(R.layout.view_home9_image_banner, null)
        // With 3 banners, pager position 7 maps to 7 % 3 = 1, the second banner.
        val banner = banners[position % banners.size]

        view.ivGoods.setBackgroundColor("#ffffff".parseColorOr())
        view.ivGoods.loadImage(banner.imageUrl)
        view.ivGoods.setOnClickListener {
            clickCallback?.invoke(
                banner.imageTargetType, banner.imageTargetValue, null,
                TemplateClickReportData("click", "", banner.imageSetId, banner.imageTargetType, "", mutableMapOf())
            )
        }
        view.ivGoods.exposureBindData =
            TemplateExposureReportData("exposure", banner.imageSetId, "", banner.imageTargetType, mutableMapOf())

        // The price is hidden when it is empty, "0" or "0.0".
        view.tvPrice.visibility = if (banner.price.isEmpty() || banner.price == "0" || banner.price == "0.0") View.GONE else View.VISIBLE
        view.tvPrice.text = banner.price.priceHtml()

        container.addView(view)
        return view
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // instantiateItem returns the inflated view as the key, so an identity check matches a
        // page to its view.
        return view === obj
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // Undoes the addView done in instantiateItem.
        container.removeView(obj as? View)
    }
}
