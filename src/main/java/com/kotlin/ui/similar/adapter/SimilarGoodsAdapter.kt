/*
 * Binds each similar-goods entry to an item_similar_goods row, covering exposure data, the image
 * carousel, price, sale, freight and voucher indicators, and up to three colored tags. Clicks go
 * to three optional callbacks set by the host. The row and the carousel images both call
 * itemClickListener, told apart by its second argument. Because rows are recycled, convert
 * replaces the page listener stored as a view tag before attaching a new one. bindTags hands width
 * balancing to a posted TagWidthAdjuster.
 */
package com.kotlin.ui.similar.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.util.priceSpanned
import app.util.applyStrikeThrough
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kotlin.common.exposure.ExposureBazirimTextView
import com.kotlin.common.exposure.ExposureConstraintLayout
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.ui.similar.goods.SimilarGoodsEntity
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView

class SimilarGoodsAdapter(data: MutableList<SimilarGoodsEntity> = ArrayList()): BaseQuickAdapter<SimilarGoodsEntity, BaseViewHolder>(R.layout.item_similar_goods, data){

	/**
	 * The second argument is 0 when a carousel image was tapped and 1 for a tap elsewhere on the
	 * row.
	 */
	var itemClickListener: ((SimilarGoodsEntity,Int) -> Unit)? = null
	var buyNowListener: ((SimilarGoodsEntity) -> Unit)? = null
	var addToCartListener: ((SimilarGoodsEntity) -> Unit)? = null


	@SuppressLint("SetTextI18n", "RtlHardcoded")
	override fun convert(helper: BaseViewHolder, item: SimilarGoodsEntity) {
		val view = helper.itemView
		val tvAddCart = view.findViewById<ExposureBazirimTextView>(R.id.tvAddShoppingCart).apply {
			// The four exposure views share the goods name and ids and differ only in the seat id
			// taken from the entry.
			setExposureBindData(
				TemplateExposureReportData(
					"exposure",
					item.goodsCartSeatId,
					item.goodsName,
					"",
					mapOf(
						"goods_id" to item.goodsId,
						"goods_commonid" to item.goodsCommonId
					)
				)
			)
		}
		val tvBuyNow = view.findViewById<ExposureBazirimTextView>(R.id.tvGoodsBuyNow).apply {
			setExposureBindData(
				TemplateExposureReportData(
					"exposure",
					item.goodsOrderSeatId,
					item.goodsName,
					"",
					mapOf(
						"goods_id" to item.goodsId,
						"goods_commonid" to item.goodsCommonId
					)
				)
			)
		}
		view.findViewById<ExposureConstraintLayout>(R.id.eclExposureTopImg).apply {
			setExposureBindData(
				TemplateExposureReportData(
					"exposure",
					item.goodsPictureSeatId,
					item.goodsName,
					"",
					mapOf(
						"goods_id" to item.goodsId,
						"goods_commonid" to item.goodsCommonId
					)
				)
			)
		}
		val tvGoodsName = view.findViewById<ExposureBazirimTextView>(R.id.tvGoodsName).apply {
			setExposureBindData(
				TemplateExposureReportData(
					"exposure",
					item.goodsListSeatId,
					item.goodsName,
					"",
					mapOf(
						"goods_id" to item.goodsId,
						"goods_commonid" to item.goodsCommonId
					)
				)
			)
		}


		// A new adapter is set on every bind, so a recycled row never keeps the previous entry's
		// images; the indicator reset further down matches this fresh start.
		val vpGoodsPic = view.findViewById<ViewPager>(R.id.vpGoodsMainPic).apply {
			adapter = GoodsImagePagerAdapter(
				item.goodsActivityTagPosition,item.goodsActivityTagImageUrl,item.goodsImageUrlList){
				itemClickListener?.invoke(item,0)
			}
		}
		val ivGoodsVideoIcon = view.findViewById<ImageView>(R.id.ivGoodsVideoIcon).apply {
			visibility = if(item.goodsHaveVideo){
				View.VISIBLE
			}else{
				View.GONE
			}
		}
		val tvGoodsPrice = view.findViewById<TextView>(R.id.tvGoodsPrice).apply {
			val priceText = item.goodsPrice
			// An empty price uses INVISIBLE rather than GONE, so the text keeps its space in the
			// layout.
			visibility = if (priceText.isEmpty()) View.INVISIBLE else View.VISIBLE
			text = priceText.priceSpanned()
		}
		val tvGoodsOldPriceIcon = view.findViewById<TextView>(R.id.tvGoodsMarkingPrice).apply {
			val priceText = item.goodsMarkingPrice
			visibility = if (priceText.isEmpty()) View.INVISIBLE else View.VISIBLE
			this.applyStrikeThrough()
			// Unlike the current price, the marking price skips priceSpanned and only gets the
			// currency sign prefixed.
			text = "¥"+item.goodsMarkingPrice
		}
		val tvGoodsCouponIcon = view.findViewById<ImageView>(R.id.ivVoucherIcon).apply {
			visibility = if (item.goodsHaveVoucher) View.VISIBLE else View.GONE
		}
		// The count and its label are shown or hidden together, and a zero count hides both.
		val tvGoodsNum = arrayOf<TextView>(view.findViewById(R.id.tvSaleCount), view.findViewById<BazirimTextView>(R.id.tvSaleCountText))
		tvGoodsNum.forEach {
			it.visibility = if (item.goodsSaleCount != 0) View.VISIBLE else View.GONE
		}
		val textSaleNum = view.findViewById<TextView>(R.id.tvSaleCount).apply {
			text = item.goodsSaleCount.toString()
		}
		val tvFree = view.findViewById<BazirimTextView>(R.id.tvNoFreightIcon).apply {
			// The float is compared exactly, so only a freight price of exactly 0 shows this view.
			visibility = if(item.goodsFreightPrice == 0f){
				View.VISIBLE
			}else{
				View.GONE
			}
		}

		tvGoodsName.text = item.goodsName
		bindTags(helper,item)
		(vpGoodsPic.getTag(R.id.vpGoodsMainPic) as? ViewPager.OnPageChangeListener)?.let {
			vpGoodsPic.removeOnPageChangeListener(it)
		}
		// The old listener was removed just above using the tag kept under the pager's id. Without
		// that, a recycled row would collect listeners that write the previous entry's image count
		// into the indicator.
		val pageListener = GoodsPicPageListener(view,this,item,helper)
		vpGoodsPic.setTag(R.id.vpGoodsMainPic, pageListener)
		vpGoodsPic.addOnPageChangeListener(pageListener)
		// Set here because onPageSelected fires only on a page change, not for the page shown at
		// bind time.
		view.findViewById<TextView>(R.id.tvGoodsPicIndicator).text = "1/${item.goodsImageUrlList.size}"
		tvBuyNow.setOnClickListener {
			buyNowListener?.invoke(item)
		}
		tvAddCart.setOnClickListener {
			addToCartListener?.invoke(item)
		}
		// Image taps are taken by the image views' own listeners with source 0, so this listener
		// covers the rest of the row with source 1.
		view.setOnClickListener {
			itemClickListener?.invoke(item,1)
		}
	}

	/**
	 * Shows each colored tag only when its name is non-empty and hides the container when none are
	 * shown. The visible tags are collected in green, red, yellow order. The width adjustment is
	 * posted rather than run directly because it reads the container's width, which may not be
	 * measured yet during binding.
	 */
	private fun bindTags(helper: BaseViewHolder, item: SimilarGoodsEntity){
		val view = helper.itemView
		val tagViews = ArrayList<TextView>()
		val tvGreenTag = view.findViewById<BazirimTextView>(R.id.tvGreenTag).apply {
			visibility = if (item.greenTagName.isNullOrEmpty()){
				View.GONE
			}else{
				View.VISIBLE
			}
			text = item.greenTagName
		}
		val tvRedTag = view.findViewById<BazirimTextView>(R.id.tvRedTag).apply {
			visibility = if (item.redTagName.isNullOrEmpty()){
				View.GONE
			}else{
				View.VISIBLE
			}
			text = item.redTagName
		}
		val tvYellowTag = view.findViewById<BazirimTextView>(R.id.tvYellowTag).apply {
			visibility = if (item.yellowTagName.isNullOrEmpty()){
				View.GONE
			}else{
				View.VISIBLE
			}
			text = item.yellowTagName
		}
		arrayListOf(tvGreenTag,tvRedTag,tvYellowTag).forEach {
			if (it.visibility == View.VISIBLE){
				tagViews.add(it)
			}
		}
		view.findViewById<LinearLayout>(R.id.llTagContainer).apply {
			visibility = if (tagViews.isNotEmpty()){
				View.VISIBLE
			}else{
				View.GONE
			}
			if (visibility == View.VISIBLE){
				post(TagWidthAdjuster(helper.itemView, tagViews
				))
			}
		}
	}
	
}
