/*
 * Supplies a ViewPager with one page per banner image, each page holding the picture and an
 * optional price label. When the list has more than one entry, the pager gets a huge page count
 * and positions wrap onto the list by modulo, so swiping never reaches an end. Clicking a picture
 * passes that banner's target type, target value and a click report record to the listener set
 * through setOnItemClickListener.
 */
package com.kotlin.template.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import app.util.priceSpanned
import com.kotlin.common.report.TemplateClickReportData
import com.kotlin.common.view.BazirimImageView
import com.kotlin.template.entity.ImageData
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView

class BannerPagerAdapter(
    private val context: Context,
    private val bannerList: MutableList<ImageData>,
    private val reportListener: ((String, String, Map<String,String>?, TemplateClickReportData?) -> Unit)?,
) : PagerAdapter() {
    /**
     * Readable from outside but only replaced through setOnItemClickListener; while it is null,
     * image clicks do nothing.
     */
    var clickListener: ((String, String, Map<String,String>?, TemplateClickReportData) -> Unit)? = null
        private set

    fun setOnItemClickListener(clickListener: ((String, String, Map<String,String>?, TemplateClickReportData) -> Unit)?) {
        this.clickListener = clickListener
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as? View)
    }

    // Loop endlessly when there is more than one banner
    override fun getCount(): Int {
        return if (bannerList.size > 1) Integer.MAX_VALUE else 1
    }

    @SuppressLint("InflateParams")
    override fun instantiateItem(container: ViewGroup, position: Int): Any {

        val view = LayoutInflater.from(context).inflate(R.layout.view_home24_image_banner, null)
        // Wraps the virtual position onto the list: with three banners, position 7 shows index 1.
        val imageData = bannerList[position % bannerList.size]
        view.findViewById<BazirimImageView>(R.id.ivGoods).apply {
            loadImage(imageData.imageUrl)
            setOnClickListener {
                clickListener?.invoke(imageData.imageTargetType, imageData.imageTargetValue,null, TemplateClickReportData("click", "", imageData.imageSetId, imageData.imageTargetType, "", mutableMapOf()))
            }
        }
        // A price of "0" or "0.0" is treated like an empty one and hides the label; any other
        // value is formatted with priceSpanned.
        if (imageData.price.isNotEmpty() && !TextUtils.equals("0", imageData.price) && !TextUtils.equals("0.0", imageData.price)) {
            view.findViewById<BazirimTextView>(R.id.tvPrice).apply {
                visibility = View.VISIBLE
                text = imageData.price.priceSpanned()
            }
        } else {
            view.findViewById<BazirimTextView>(R.id.tvPrice).apply {
                visibility = View.GONE
            }
        }
        container.addView(view)
        return view
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // instantiateItem returns the page view itself as the key, so an identity comparison is
        // enough to match a page to its key.
        return view === `object`
    }



}
