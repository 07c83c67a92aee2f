/*
 * Keeps the row's page indicator in step with the carousel, showing the 1-based page over the
 * image count; selecting index 2 of 5 images shows 3/5.
 */
package com.kotlin.ui.similar.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.chad.library.adapter.base.BaseViewHolder
import com.kotlin.ui.similar.goods.SimilarGoodsEntity
import com.veldadex.mobimarketsim.R

class GoodsPicPageListener(val itemView: View,val adapter: SimilarGoodsAdapter,val mData: SimilarGoodsEntity,val helper: BaseViewHolder):ViewPager.SimpleOnPageChangeListener(){

	@SuppressLint("SetTextI18n")
	override fun onPageSelected(position: Int) {
		itemView.findViewById<TextView>(R.id.tvGoodsPicIndicator).text = "${position+1}/${mData.goodsImageUrlList.size}"
	}
}
