/*
 * Binds each IconItemData row into an image carousel, a title and exposure reporting.
 * BaseQuickAdapter calls convert once per row. convert turns the item's images into pages that all
 * share the item's jump target, and a tap on any page calls one of the two listeners, chosen by
 * target type. The title's visibility, line limit and colour are set on every bind, and the
 * container gets the seat ID and title for exposure reporting.
 */
package com.kotlin.template.adapter

import android.text.TextUtils
import android.view.View
import app.util.parseColorOr
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.finddreams.languagelib.MultiLanguageUtil
import com.kotlin.common.exposure.ExposureConstraintLayout
import com.kotlin.common.report.TemplateClickReportData
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.common.view.CircleCornerCarouselViewPager
import com.kotlin.template.entity.IconItemData
import com.kotlin.template.entity.ImageData
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import com.veldadex.mobimarketsim.selfview.circleviewpager.PagerImageLoader

/**
 * 首页二十四宫格条目
 */
class HomeCarouselAdapter(data: MutableList<IconItemData>,
                          private val goodsClickListener: ((type: String, value: String, params: Map<String, String>?, reportData: TemplateClickReportData) -> Unit)?,
                          private val itemClickListener: ((type: String, value: String, title: String, reportData: TemplateClickReportData) -> Unit)? = null,
) :
    BaseQuickAdapter<IconItemData, BaseViewHolder>(
        R.layout.item_template_home24, data
    ) {
    override fun convert(helper: BaseViewHolder, item: IconItemData) {
        with(helper.itemView) {
            // One page per image. Every page carries the item's jump type, value and seat ID, and
            // only the URL and price differ. For example, an item with three images gives three
            // pages with one shared target.
            val urlList = arrayListOf<ImageData>()
            item.imageData.forEach {
                val imageUrl = it.imageUrl
                val jumpType = item.jumpConfig.targetType
                // A null target value is stored as an empty string.
                val jumpValue = item.jumpConfig.targetValue ?: ""
                val seatId = item.seatId
                urlList.add(ImageData(imageUrl, jumpType, jumpValue, seatId, it.price))
            }
            // With no images the carousel is hidden and is not set up or started.
            findViewById<CircleCornerCarouselViewPager>(R.id.cvpHome24).visibility = if (urlList.isNotEmpty()) View.VISIBLE else View.INVISIBLE
            if (urlList.isNotEmpty()) {
                findViewById<CircleCornerCarouselViewPager>(R.id.cvpHome24).setAdapter(BannerPagerAdapter(context, urlList, null).apply {
                    // The page arguments are ignored, so every page triggers the same item-level
                    // jump.
                    setOnItemClickListener { _, _, _, _ ->
                        // 根据类型跳转或点击
                        if (TextUtils.equals("gc_id", "${item.jumpConfig.targetType}")) {
                            itemClickListener?.invoke("${item.jumpConfig.targetType}", "${item.jumpConfig.targetValue}", "${item.title}",
                                TemplateClickReportData("click", "", "${item.seatId}", "${item.title}", "", mutableMapOf())
                            )
                        } else {
                            goodsClickListener?.invoke("${item.jumpConfig.targetType}", "${item.jumpConfig.targetValue}", null,
                                TemplateClickReportData("click", "", "${item.seatId}", "${item.title}", "", mutableMapOf())
                            )
                        }
                    }
                })
                // Started after setAdapter, with a new PagerImageLoader on each bind.
                findViewById<CircleCornerCarouselViewPager>(R.id.cvpHome24).startCarousel(
                    PagerImageLoader()
                )
            }

            // When showTitle is false the title uses GONE and gives up its space, while an empty
            // carousel only goes INVISIBLE and keeps its space.
            findViewById<BazirimTextView>(R.id.home24Text).visibility = if (item.showTitle.not()) View.GONE else View.VISIBLE
            findViewById<BazirimTextView>(R.id.home24Text).text = item.title
            // languageType 1 limits the title to one line, and any other value allows two. Both
            // branches assign a value, so a recycled row never keeps the previous item's limit.
            if (MultiLanguageUtil.getInstance().languageType == 1) {
                findViewById<BazirimTextView>(R.id.home24Text).maxLines = 1
            } else {
                findViewById<BazirimTextView>(R.id.home24Text).maxLines = 2
            }
            // The parseColorOr result of titleColor is used as the text color.
            findViewById<BazirimTextView>(R.id.home24Text).setTextColor(item.titleColor.parseColorOr())
            // 设置上报数据
            findViewById<ExposureConstraintLayout>(R.id.clItemContainer).setExposureBindData(
                TemplateExposureReportData("exposure", item.seatId, item.title, "", mutableMapOf()))
        }
    }
}
