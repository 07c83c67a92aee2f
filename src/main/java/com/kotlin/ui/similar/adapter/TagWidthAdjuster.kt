/*
 * Runs once per bind, queued by SimilarGoodsAdapter after the tag views are set, to cap or uncap
 * each visible tag's width.
 */
package com.kotlin.ui.similar.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.kotlin.utils.dpToPx
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.common.MyApplication
import com.veldadex.mobimarketsim.utils.DisplayUtils

// Shares the container width evenly between the tags when together they do not fit
internal class TagWidthAdjuster(
	private val itemView: View,
	private val tags: ArrayList<TextView>
) : Runnable{
	
	override fun run() {
		val llTagContainer = itemView.findViewById<LinearLayout>(R.id.llTagContainer)
		// Leaves 30 dp of the container unused, and each tag needs its text width plus 12 dp. With
		// 300 px usable and three tags of 120 px each, the total of 360 px exceeds the limit, so
		// each tag is capped at 100 px. When the tags fit, Int.MAX_VALUE clears any cap left from
		// an earlier bind of a recycled row.
		val maxWidth = llTagContainer.width - dpToPx(30f)
		var totalWidth = 0f
		for (tag in tags) {
			val pixels = (tag.paint.measureText(tag.text.toString()) + DisplayUtils.dpToPx(MyApplication.getAppContext(),12F))
			totalWidth += pixels
		}
		for (tag in tags) {
			if (totalWidth > maxWidth) {
				tag.maxWidth = (maxWidth / tags.size).toInt()
			} else {
				tag.maxWidth = Int.MAX_VALUE
			}
		}
	}
	
}
