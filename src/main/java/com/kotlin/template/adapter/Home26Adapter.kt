/*
 * Binds each icon cell of a template grid. The cell's images become a small auto-scrolling
 * carousel, the cell is sized to a fifth of the screen width, and an optional title is styled by
 * the current language setting. Every image in a cell carries the cell's own jump target and seat
 * id. Taps on any carousel page are reported with cell-level data: a target type of "gc_id" goes
 * to simpleReportListener together with the title, and any other type goes to reportListener.
 */
package com.kotlin.template.adapter

import android.text.TextUtils
import android.view.View
import app.util.parseColorOr
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.finddreams.languagelib.MultiLanguageUtil
import com.kotlin.common.report.TemplateClickReportData
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.template.entity.IconItemData
import com.kotlin.template.entity.ImageData
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.circleviewpager.PagerImageLoader
import com.veldadex.mobimarketsim.utils.DisplayUtils
import kotlinx.android.synthetic.main.item_template_home26.view.*

class Home26Adapter(
    data: MutableList<IconItemData>, private val fullWidth: Boolean,
    private val reportListener: ((String, String, Map<String, String>?, TemplateClickReportData?) -> Unit)?,
    private val simpleReportListener: ((String, String, String, TemplateClickReportData?) -> Unit)? = null,
) :
    BaseQuickAdapter<IconItemData, BaseViewHolder>(R.layout.item_template_home26,data) {
    override fun convert(helper: BaseViewHolder, item: IconItemData) {
        helper.itemView.apply {
            val imageList: MutableList<ImageData> = ArrayList()
            // Each image keeps its own URL and price, while type, target value and seat id are
            // copied from the enclosing item, so every page of one carousel carries the same
            // target.
            for (it in item!!.imageData) {
                var imageUrl = it!!.imageUrl
                var type = item!!.jumpConfig.targetType
                var value= item!!.jumpConfig.targetValue?:""
                var setId = item.seatId
                var price=it.price
                imageList.add(ImageData(imageUrl, type, value, setId, price))
            }
            var screenWidth = DisplayUtils.screenWidth(this@Home26Adapter.mContext)
            var llImageParams = llImageViewPager.layoutParams
            if (fullWidth) {
                // With a 1080 px screen the full-width cell is 216 px wide; without a title it is
                // also 216 px tall, which makes it square.
                llImageParams.width = screenWidth / 5
                if (!item!!.showTitle) {
                    llImageParams.height = llImageParams.width
                }
            } else {
                // The narrower layout subtracts 20 dp of margin before dividing: at density 3 that
                // is (1080 - 60) / 5 = 204 px.
                llImageParams.width = (screenWidth - DisplayUtils.dpToPx(context, 20F)) / 5
                if (!item!!.showTitle) {
                    llImageParams.height =
                        (screenWidth - DisplayUtils.dpToPx(context, 20F)) / 5
                }
            }

            llImageViewPager.layoutParams = llImageParams
            if (!item!!.showTitle) {
                llImageParams.height = llImageParams.width
                rlItemContainer.layoutParams.height = llImageParams.height
                rlItemContainer.layoutParams.width = llImageParams.width
            } else {
                // With a title shown, the inner container stays a fixed 44 dp square instead of
                // following the cell width.
                rlItemContainer.layoutParams.height = DisplayUtils.dpToPx(context, 44F)
                rlItemContainer.layoutParams.width = DisplayUtils.dpToPx(context, 44F)
            }
            if (imageList.isNotEmpty()) {
                val bannerAdapter = BannerPagerAdapter(context, imageList, null)
                // The pager's own click arguments are ignored, so every report describes the whole
                // cell rather than the tapped image.
                bannerAdapter.setOnItemClickListener { _, _, _, _ ->
                    if (TextUtils.equals("gc_id", "" + item!!.jumpConfig.targetType)) {
                        simpleReportListener?.invoke("" + item!!.jumpConfig.targetType, "" + item!!.jumpConfig.targetValue, "" + item!!.title, TemplateClickReportData("click", "", "" + item!!.seatId, "" + item!!.title, "", mutableMapOf()))
                    } else {
                        reportListener?.invoke("" + item!!.jumpConfig.targetType, "" + item!!.jumpConfig.targetValue,null, TemplateClickReportData("click", "", "" + item!!.seatId, "" + item!!.title, "", mutableMapOf()))
                    }
                }
                cvpHome26.setAdapter(bannerAdapter)
                cvpHome26.startCarousel(PagerImageLoader());
                cvpHome26.visibility = View.VISIBLE
            } else {
                // INVISIBLE rather than GONE keeps the carousel's space in the layout when the
                // cell has no images.
                cvpHome26.visibility = View.INVISIBLE
            }
            // Language type 1 gets a 12 sp font limited to one line; any other type gets 11 sp and
            // up to two lines.
            if (MultiLanguageUtil.getInstance().languageType == 1) {
                home26Text.textSize = 12f
            } else {
                home26Text.textSize = 11f
            }
            home26Text.visibility = if (item!!.showTitle) View.VISIBLE else View.GONE
            home26Text.text = item!!.title
            if (MultiLanguageUtil.getInstance().languageType == 1) {
                home26Text.maxLines = 1
            } else {
                home26Text.maxLines = 2
            }
            home26Text.setTextColor(item!!.titleColor.parseColorOr())
            // Attaches an exposure record carrying the same seat id and title that the click
            // reports use.
            llItem.setExposureBindData(TemplateExposureReportData("exposure", item!!.seatId, item!!.title, "", mutableMapOf()))
        }
    }


}
