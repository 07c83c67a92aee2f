/*
 * Binds the home-feed card for a limited-time discount block from one HomeItem's JSON. The
 * "configs" object supplies the title, background colour, background image and discount id, and
 * the "item" array becomes the goods shown in a horizontal list. Every exposure and click report
 * uses the page id resolved on each bind. The more icon opens the discount list activity, and a
 * goods cell opens goods detail. Exposure callbacks send a template report when the view becomes
 * visible and a no-extra report when it is hidden.
 */
package com.veldadex.mobimarketsim.ui.Home.recommend

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.finddreams.languagelib.MultiLanguageUtil
import com.kotlin.common.view.ExposureByAutoRootView
import com.kotlin.page.FromPageInfo
import com.kotlin.ui.activitylist.LimitTimeDisCountActivity
import com.kotlin.ui.goodsdetail.GoodsDetailActivity
import com.kotlin.ui.goodsdetail.entity.GoodsDetailLoadingFrameworkEntity
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.dpToPx
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.adapter.LimitDiscountGoodsAdapter
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.analytics.ReportManager
import com.veldadex.mobimarketsim.bean.LimitDiscountGoods
import com.veldadex.mobimarketsim.fragment.FragmentDispatcher
import com.veldadex.mobimarketsim.report.model.ClickReportData
import com.veldadex.mobimarketsim.report.model.TemplateReportData
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import com.veldadex.mobimarketsim.ui.Home.HomeItem
import com.veldadex.mobimarketsim.utils.DisplayUtils
import com.veldadex.mobimarketsim.utils.pagetrack.PageResolver
import com.veldadex.okhttputils.utils.JsonUtils
import app.util.forEachObject
import app.util.parseColorOr

/**
 * The multi-type adapter sends HomeItems with view type 1035 to this provider, which inflates
 * item_limit_time_discount for them.
 */
@ItemProviderTag(layout = R.layout.item_limit_time_discount, viewType = 1035)
class LimitDiscountProvider(private val visibleObservable: FragmentDispatcher?) : BaseItemProvider<HomeItem, BaseViewHolder>() {
    /**
     * The lambdas set in convert read this field when they fire, not when they are bound, so they
     * report whatever page id the most recent convert stored.
     */
    var pageId: String = ""
    override fun convert(helper: BaseViewHolder, data: HomeItem, position: Int) {
        // Stays empty when "configs" is missing, and that empty id is then passed to the discount
        // list activity.
        var xianshiId = ""
        val view = helper.itemView
        data.jsonObject.optJSONObject("configs")?.run {

            val language = MultiLanguageUtil.getInstance().languageType
            // Language type 1 shows "title", and any other value shows "title_w". The more icon
            // below uses the same check.
            if (language == 1) {
                view.findViewById<BazirimTextView>(R.id.tvTitle).text = optString("title")
            } else {
                view.findViewById<BazirimTextView>(R.id.tvTitle).text = optString("title_w")
            }
            // White is used when "background" is absent or not a valid color.
            view.findViewById<ConstraintLayout>(R.id.clAlBg).setBackgroundColor(optString("background", "#ffffff").parseColorOr("#ffffff"))
            // The same drawable is set as both placeholder and error image, so an empty "bg_image"
            // still shows a background.
            val bgImage = optString("bg_image")
            view.findViewById<ImageView>(R.id.ivBackground).loadImage(bgImage, ImageLoadOptions().apply {
                placeholder = R.drawable.bg_limit_discount
                error = R.drawable.bg_limit_discount
                radius = 5f.dpToPx().toInt()
            })
            xianshiId = optString("xianshi_id")
        }
        val goodsList = ArrayList<LimitDiscountGoods>()
        // Each object goes through a string round trip into LimitDiscountGoods. A missing array
        // leaves the list empty, and the adapter is still attached.
        data.jsonObject.optJSONArray("item")?.forEachObject {

            goodsList.add(JsonUtils.fromJson(it.toString(), LimitDiscountGoods::class.java))
        }

        // An empty or null dispatcher title falls back to ReportHelper's page id, the same as
        // having no dispatcher.
        pageId = if (visibleObservable == null) {
            ReportHelper.getCorrectPageId()
        } else {
            if (TextUtils.isEmpty(visibleObservable.title)) ReportHelper.getCorrectPageId() else visibleObservable.title
        }


        view.findViewById<ExposureByAutoRootView>(R.id.exposureViewRoot).apply {
            // Resetting the flag on every bind keeps exposure state left by an item previously
            // shown in this recycled view from carrying over.
            this.inExposure = false
            // The reported title is always "title", whatever the language. When "configs" is
            // absent, the string template turns the null into the text "null".
            onVisibleChanged = {
                val reportData = TemplateReportData(pageId, "exposure", "${data.jsonObject.optString("seat_id")}", "${data.jsonObject.optJSONObject("configs")?.optString("title")}", "", ReportHelper.getCurrentPageParams())
                if (it) {
                    ReportManager.getInstance().reportTemplate(reportData)
                } else {
                    ReportManager.getInstance().reportTemplateNoExtra(reportData)
                }
            }
        }
        view.findViewById<ImageView>(R.id.ivMore).apply {
            // Only is_hasmore equal to 1 shows the icon; a missing key defaults to 0 and hides it.
            visibility = if (data.jsonObject.optInt("is_hasmore", 0) == 1) {
                View.VISIBLE
            } else {
                View.GONE
            }

            val language = MultiLanguageUtil.getInstance().languageType

            if (language == 1) {
                setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_discount_more_goods))
            } else {
                setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_discount_more_goods_wy))
            }
            setOnClickListener {
                val clickData = ClickReportData(pageId, "click", "", "${data.jsonObject.optString("seat_id")}", "${data.jsonObject.optJSONObject("configs")?.optString("title")}", "", ReportHelper.getCurrentPageParams())
                ReportManager.getInstance().reportClickEvent(clickData)
                // A missing seat_id is passed as an empty string.
                val seatId = data.jsonObject.optString("seat_id", "")
                LimitTimeDisCountActivity.start(mContext, xianshiId, seatId)
            }
        }

        view.findViewById<RecyclerView>(R.id.rvDiscount).apply {
            // Each cell is a third of the screen width minus 52 dp. For example, a 1080 px screen
            // at density 3 gives (1080 − 156) / 3 = 308 px. The second argument is true only when
            // there are exactly three goods.
            var goodsAdapter = LimitDiscountGoodsAdapter(goodsList, goodsList.size == 3, (DisplayUtils.getScreenWidth(mContext) - DisplayUtils.dpToPx(mContext, 52f)) / 3).apply {
                // A null goods_id opens goods detail with an empty id. The source page comes from
                // PageResolver.resolve(3), plus the goods' seat id.
                itemClickListener = {

                    val clickData = ClickReportData(pageId, "click", "", it.seat_id, it.goods_name, "", ReportHelper.getCurrentPageParams().apply {
                        put("goods_id", it.goods_id)
                        put("goods_commonid", it.goods_commonid)
                    })
                    ReportManager.getInstance().reportClickEvent(clickData)
                    var pageInfo = PageResolver.resolve(3)
                    GoodsDetailActivity.start(mContext, it.goods_id ?: "", FromPageInfo("${pageInfo.pageId}", "${pageInfo.pageValue}", "${it.seat_id}"), GoodsDetailLoadingFrameworkEntity(it.goods_image, it.goods_name))
                }
                // The first parameter is the visibility flag, which chooses between the full and
                // the no-extra report, as for the whole card.
                visibleChangedListener = { it, limitDiscountGoods ->
                    val reportData = TemplateReportData(pageId, "exposure", limitDiscountGoods.seat_id, limitDiscountGoods.goods_name, "", ReportHelper.getCurrentPageParams().apply {
                        put("goods_id", "${limitDiscountGoods.goods_id}")
                        put("goods_commonid", "${limitDiscountGoods.goods_commonid}")
                    })
                    if (it) {
                        ReportManager.getInstance().reportTemplate(reportData)
                    } else {
                        ReportManager.getInstance().reportTemplateNoExtra(reportData)
                    }
                }
            }
            adapter = goodsAdapter
        }
    }

    /**
     * Left empty because clicks are handled by the listeners set up in convert.
     */
    override fun onClick(helper: BaseViewHolder, data: HomeItem, position: Int) {

    }

    /**
     * Returning false leaves long presses unconsumed.
     */
    override fun onLongClick(helper: BaseViewHolder, data: HomeItem?, position: Int): Boolean {
        return false
    }
}
