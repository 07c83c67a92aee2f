/*
 * Shows a list of image URLs as ViewPager pages and, when there is more than one, lets the pager
 * scroll without end. getCount reports a huge page count, and instantiateItem maps each virtual
 * position back onto the list by modulo, building a new image view for each page it is asked for.
 * destroyItem removes that view again, and isViewFromObject matches a page to its view by
 * identity.
 */
package com.kotlin.ui.buyshow.action

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.kotlin.common.view.BazirimImageView
import app.util.parseColorOr

class BannerPagerAdapter(
    private val context: Context,
    private val banners: List<String>
) : PagerAdapter() {

    override fun destroyItem(container: ViewGroup, i: Int, obj: Any) {
        // The object returned by instantiateItem is the view itself, so the cast recovers it for
        // removal.
        container.removeView(obj as? View)
    }

    // More than one banner scrolls endlessly; positions wrap around the list
    override fun getCount(): Int {
        return if (banners.size > 1) Int.MAX_VALUE else banners.size
    }

    @SuppressLint("InflateParams")
    override fun instantiateItem(container: ViewGroup, i: Int): Any {
        val view = BazirimImageView(context)
        view.setBackgroundColor("#f7f7f7".parseColorOr())
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Modulo folds the virtual position onto the list; with 3 banners, position 7 loads
        // banners[1].
        view.loadImage(banners[i % banners.size], ImageView.ScaleType.CENTER)
        container.addView(view)
        return view
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // Identity check works because instantiateItem returns the view it added.
        return view === obj
    }
}
