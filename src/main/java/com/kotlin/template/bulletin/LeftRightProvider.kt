/*
 * Binds one home-list row of two bold titles and four image carousels from a LeftRightImage, using
 * the same sub-pager handling as the banner row but without a main banner or indicator. Every bind
 * sets a new adapter on each non-empty pager and carries the click callback into it.
 */
package com.kotlin.template.bulletin

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import app.adapter.base2.ItemProvider
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.kotlin.common.report.TemplateClickReportData
import com.kotlin.common.view.CircleCornerCarouselViewPager
import com.kotlin.template.entity.ImageData
import com.kotlin.template.entity.LeftRightImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import com.veldadex.mobimarketsim.selfview.circleviewpager.PagerImageLoader

/**
 * Rows whose itemType equals this viewType are bound by this provider with the given layout.
 */
@ItemProviderTag(
    viewType = 2000004,
    layout = R.layout.item_home9_left_right
)
@SuppressLint("NonConstantResourceId")
class LeftRightProvider(private val clickCallback: ((String?, String?, Map<String, String?>?, TemplateClickReportData) -> Unit)?) :
    ItemProvider<LeftRightImage>() {

    override fun bindData(helper: BaseViewHolder, data: LeftRightImage, position: Int) {
        helper.itemView.apply {
            findViewById<BazirimTextView>(R.id.tvTitleOne).apply {
                text = data.titleOne
            }
            findViewById<BazirimTextView>(R.id.tvTitleTwo).apply {
                text = data.titleTwo
            }
            // Bold is applied through the text paint on each bind, so it holds after a recycled
            // view is rebound.
            findViewById<BazirimTextView>(R.id.tvTitleOne).paint.isFakeBoldText = true
            findViewById<BazirimTextView>(R.id.tvTitleTwo).paint.isFakeBoldText = true

            // Each slot gets its own list, so one slot may be visible while its neighbour is
            // hidden.
            bindSubPager(context, findViewById(R.id.cvpOne), data.imageDataOnes)
            bindSubPager(context, findViewById(R.id.cvpOneTwo), data.imageDataOneTwos)
            bindSubPager(context, findViewById(R.id.cvpTwo), data.imageDataTwos)
            bindSubPager(context, findViewById(R.id.cvpTwoTwo), data.imageDataTwoTwos)
        }
    }


    private fun bindSubPager(
        context: Context,
        pager: CircleCornerCarouselViewPager,
        imageList: List<ImageData>
    ) {
        // An empty list hides the pager, so a recycled row shows no images from an earlier row.
        if (imageList.isNotEmpty()) {
            pager.visibility = View.VISIBLE
            pager.adapter = BannerPagerAdapter(context, imageList, clickCallback)
            pager.startCarousel(
                PagerImageLoader()
            )
        } else {
            // INVISIBLE rather than GONE keeps the empty slot's space, so the other carousels keep
            // their positions.
            pager.visibility = View.INVISIBLE
        }
    }
}
