/*
 * Builds the pages of a goods image carousel, one page per URL, each a ConstraintLayout holding a
 * full-size image whose clicks go to the optional callback. The first page can also carry a tag
 * image overlaid on top, sized and anchored by layoutType. ViewPager creates pages through
 * instantiateItem and removes them through destroyItem. isViewFromObject pairs them because the
 * key returned for each page is the page view itself.
 */
package com.kotlin.ui.similar.adapter

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.PagerAdapter
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.dpToPx
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R

class GoodsImagePagerAdapter (
	val layoutType: Int,
	val tagText: String?,
	val imageUrlList: List<String>,
	val onImageClick: (() -> Unit)?
): PagerAdapter() {
	
	override fun isViewFromObject(view: View, `object`: Any): Boolean {
		// The key returned by instantiateItem is the container view, so a plain equality check
		// identifies the page.
		return view == `object`
	}
	
	override fun getCount(): Int {
		return imageUrlList.size
	}
	
	override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
		// Removes the same container that instantiateItem added and returned as the key.
		container.removeView(`object` as View?)
	}
	
	@SuppressLint("InflateParams")
	override fun instantiateItem(container: ViewGroup, position: Int): Any {
		val constraintContainer = ConstraintLayout(container.context)
		val imageView = ImageView(container.context)
		imageView.scaleType = ImageView.ScaleType.FIT_XY
		imageView.layoutParams =
			ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)
		imageView.setOnClickListener {
			onImageClick?.invoke()
		}
		imageView.loadImage(imageUrlList.get(position),ImageLoadOptions().apply {
			centerCrop = false
			placeholder = R.drawable.place_holder_new
		})
		constraintContainer.addView(imageView)
		// The first page gets the activity tag image on top, placed by layoutType
		if (position == 0 && layoutType in arrayOf(1,2,3,4,5,6) && tagText?.isNotEmpty() == true) {
			val tagView = ImageView(container.context)
			tagView.scaleType = ImageView.ScaleType.FIT_XY
			// Layouts 1 to 3 span the full width. 1 is a 2:1 band pinned bottom-left, so a 360 px
			// wide page gets a 180 px tall tag. 2 is a 37:8 band pinned top-left. 3 is tied to all
			// four edges with zero height, so it covers the whole page. Layouts 4 to 6 are fixed
			// badges: 50×25 dp top-right, 50×28 dp bottom-right and 40×24 dp top-left.
			val params = when (layoutType) {
				1 -> ConstraintLayout.LayoutParams(0, 0).apply {
					width = ConstraintLayout.LayoutParams.MATCH_PARENT
					height = 0
					dimensionRatio = "2:1"
					leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
					bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
				}
				2 -> ConstraintLayout.LayoutParams(0, 0).apply {
					width = ConstraintLayout.LayoutParams.MATCH_PARENT
					height = 0
					dimensionRatio = "37:8"
					topToTop = ConstraintLayout.LayoutParams.PARENT_ID
					leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
				}
				3 -> ConstraintLayout.LayoutParams(0, 0).apply {
					width = ConstraintLayout.LayoutParams.MATCH_PARENT
					height = 0
					bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
					rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
					topToTop = ConstraintLayout.LayoutParams.PARENT_ID
					leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
				}
				4 -> ConstraintLayout.LayoutParams(0, 0).apply {
					width = dpToPx(50f).toInt()
					height = dpToPx(25f).toInt()
					topToTop = ConstraintLayout.LayoutParams.PARENT_ID
					rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
				}
				5 -> ConstraintLayout.LayoutParams(0, 0).apply {
					width = dpToPx(50f).toInt()
					height = dpToPx(28f).toInt()
					bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
					rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
				}
				6 -> ConstraintLayout.LayoutParams(0, 0).apply {
					width = dpToPx(40f).toInt()
					height = dpToPx(24f).toInt()
					leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
					topToTop = ConstraintLayout.LayoutParams.PARENT_ID
				}
				else -> null
			}
			// The surrounding check already limits layoutType to 1 through 6, so the null branch
			// is not taken here.
			tagView.layoutParams = params
			val options = ImageLoadOptions().apply {
				centerCrop = false
			}
			tagView.loadImage(tagText,options)
			// Added after the main image so it draws above it.
			constraintContainer.addView(tagView)
		}
		// The container must be attached to the pager here and returned as the key that
		// destroyItem later receives.
		container.addView(constraintContainer)
		return constraintContainer
	}
	
}
