/*
 * Supplies the pages of an endlessly looping image carousel. Each page is inflated from
 * item_special_image and bound to one ImageEntity for exposure data, image and title, then tagged
 * with its raw pager position. Positions wrap around the list by modulo, so a huge page count
 * cycles through the same few images.
 */
package com.kotlin.template.banner

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import app.util.parseColorOr
import com.kotlin.common.exposure.ExposureImageView
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.template.entity.ImageEntity
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.dpToPx
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import java.util.LinkedHashMap

/**
 * goodsList must not be empty, because every page index is reduced modulo its size.
 */
internal class ImagePagerAdapter(
    private val context: Context,
    goodsList: List<ImageEntity>
) : PagerAdapter() {

    private val imageList: List<ImageEntity> = goodsList

    override fun getCount(): Int {
        // A near-unbounded count lets the pager scroll a very long way in both directions from a
        // start item set in the middle.
        return Integer.MAX_VALUE
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as? View)
    }

    @SuppressLint("InflateParams")
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Maps a raw position to a list index: with 3 images, position 300001 gives index 1.
        val item = imageList[position % imageList.size]

        // Create and inflate a view for the item
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_special_image, null).apply {

            // Set exposure data, image and title
            findViewById<ExposureImageView>(R.id.ivGoods).setExposureBindData(
                TemplateExposureReportData(
                    "exposure",
                    item.imageSeatId,
                    item.imageTitle,
                    "",
                    LinkedHashMap()
                )
            )
            findViewById<ExposureImageView>(R.id.ivGoods).loadImage(
                item.imageUrl,
                ImageLoadOptions().apply {
                    // Corners are rounded by 12dp when isCircle is set and left square otherwise.
                    radius = if (item.isCircle) dpToPx(12f).toInt() else 0
                    centerCrop = false
                }
            )
            findViewById<BazirimTextView>(R.id.tvTitle).apply {
                this.text = item.imageTitle
                setTextColor(item.titleColor.parseColorOr())
            }

            // Set item position for click handling
            setTag(R.id.view_pager_click_item_position_id, position)
        }

        container.addView(itemView) // Add the view to the container
        return itemView
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // instantiateItem returns the page view itself, so the key object and the view are
        // compared directly.
        return view == obj
    }
}
