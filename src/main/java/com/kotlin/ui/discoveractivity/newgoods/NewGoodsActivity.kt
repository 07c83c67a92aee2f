/*
 * Hosts a discovery screen with a banner summarising new products, up to four featured welfare
 * goods, and a tabbed pager of per-category goods lists, all filled from the newGoods LiveData of
 * DiscoverNewGoodsViewModel. Loading starts in onResume while newGoods is still null, on pull-down
 * refresh, and from the retry button. observeViewModel then routes each result into
 * showNewProducts, showWelfareGoods and setupCategoryTabs. Every bound item gets a
 * TemplateExposureReportData and is registered with the shared exposureHelper, which is created in
 * initExposure and told to recheck through onScroll whenever content or scroll position changes.
 * Clicks and tab switches send ClickReportData through ReportManager, and the page lifecycle is
 * reported to BigDataReporter in onResume and onPause.
 */
package com.kotlin.ui.discoveractivity.newgoods

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout
import com.donkingliang.consecutivescroller.ConsecutiveViewPager
import com.facebook.drawee.view.SimpleDraweeView
import com.finddreams.languagelib.MultiLanguageUtil
import com.kotlin.base.BaseVmActivity
import com.kotlin.common.exposure.ExposureBazirimTextView
import com.kotlin.common.exposure.ExposureImageView
import com.kotlin.common.paging.setRefreshing
import com.kotlin.common.providers.entity.CategoryList
import com.kotlin.common.providers.entity.NewProducts
import com.kotlin.common.providers.entity.WelfareGoods
import com.kotlin.common.report.ExposureHelperFactory
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.page.FromPageInfo
import com.kotlin.report.PageReportData2
import com.kotlin.ui.discover.discovernew.fragment.DiscoverNewGoodsListFragment
import com.kotlin.ui.goodsdetail.GoodsDetailActivity
import com.kotlin.ui.goodsdetail.entity.GoodsDetailLoadingFrameworkEntity
import com.kotlin.utils.AppLog
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.JumpConfig
import com.kotlin.utils.JumpRouter
import com.kotlin.utils.dpToPx
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.adapter.FragmentTabPagerAdapter
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.analytics.ReportManager
import com.veldadex.mobimarketsim.report.BigDataReporter
import com.veldadex.mobimarketsim.report.model.ClickReportData
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshView
import com.veldadex.mobimarketsim.selfview.smarttablayout.SmartTabLayout
import com.wp.exposure.ViewExposureHelper
import app.loadstatus.LoadContentStatus
import app.util.logTag
import app.util.priceSpanned
import app.util.startInfiniteScaleAnimSmall

/**
 * Implements View.OnClickListener so the back button and the new-products banner share one onClick
 * handler; both are registered in initListener.
 */
class NewGoodsActivity : BaseVmActivity<DiscoverNewGoodsViewModel>(), View.OnClickListener {


    /**
     * Null until initExposure runs, and every use goes through ?., so calls made before then are
     * skipped. Views passed to addViewToRecordExposure have their exposure changes sent to the
     * callback built in initExposure.
     */
    private var exposureHelper: ViewExposureHelper<in TemplateExposureReportData>? = null

    /**
     * Set in initView from the intent extra, falling back to three empty strings; onResume reads
     * its fromSeatId, so initView must run before the first onResume.
     */
    private lateinit var fromPageInfo: FromPageInfo

    /**
     * Index of the selected pager page, updated in onPageSelected; onPause and onResume use it to
     * index fragments, so it has to stay within that list's bounds.
     */
    var currentPosition = 0

    /**
     * Sends a click event for one welfare item. The element name is goodsNameHan, or goodsName
     * when that is null, and the current page params are extended with the goods ids and the class
     * id from the intent.
     */
    private fun reportClickEvent(welfareGoods: WelfareGoods) {
        ReportManager.getInstance().reportClickEvent(
            ClickReportData(
                PAGE_NAME,
                "click",
                "",
                welfareGoods.seatId,
                welfareGoods.goodsNameHan
                    ?: welfareGoods.goodsName,
                "",
                ReportHelper.getCurrentPageParams().also {
                    it["goods_id"] = welfareGoods.goodsId
                    it["goods_commonid"] = welfareGoods.goodsCommonId
                    // Uses the literal key "class_id", which equals CLASS_ID_KEY; a missing extra
                    // is interpolated as the text "null".
                    it["classification_id"] = "${intent.getStringExtra("class_id")}"
                }
            )
        )
    }

    companion object {
        const val PAGE_NAME = "newGoods_discover"
        const val FROM_PAGE_INFO_KEY = "from_page_info_key"
        const val CLASS_ID_KEY = "class_id"

        /**
         * Does nothing when context is null. The class id and optional FromPageInfo travel as
         * extras that initView, onResume and the reporting helpers read back.
         */
        fun start(context: Context?, classId: String, info: FromPageInfo?) {
            context?.let {
                Intent(context, NewGoodsActivity::class.java).apply {
                    putExtra(FROM_PAGE_INFO_KEY, info)
                    putExtra(CLASS_ID_KEY, classId)
                    context.startActivity(this)
                }
            }
        }
    }


    override fun getViewModelClass(): Class<DiscoverNewGoodsViewModel> {
        return DiscoverNewGoodsViewModel::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_new_goods
    }

    @SuppressLint("InflateParams")
    override fun observeViewModel() {
        viewModel.run {
            newGoods.observe(this@NewGoodsActivity) {
                findViewById<ConsecutiveScrollerLayout>(R.id.csScrollAllView).visibility = View.VISIBLE
                // The top banner is hidden when newProducts is null and otherwise shown and
                // filled; the welfare block is hidden in the same way for a null or empty list.
                if (it.newProducts == null)
                    findViewById<RelativeLayout>(R.id.rlTopNewGoodsNum).visibility = View.GONE
                else {
                    val newProducts = it.newProducts
                    findViewById<RelativeLayout>(R.id.rlTopNewGoodsNum).visibility = View.VISIBLE
                    showNewProducts(newProducts)
                }
                if (!it.welfareGoods.isNullOrEmpty()) {
                    findViewById<LinearLayout>(R.id.llWelfareGoods).visibility = View.VISIBLE
                    showWelfareGoods(it.welfareGoods)
                } else {
                    findViewById<LinearLayout>(R.id.llWelfareGoods).visibility = View.GONE
                }
                // Tabs are set up only for a non-empty list, and setupCategoryTabs returns early
                // once fragments exist. Tabs are therefore built once per activity instance, even
                // if later emissions carry other categories.
                if (!it.categoryList.isNullOrEmpty()) setupCategoryTabs(it.categoryList)
            }
            // Inside run, this is the view model, so LoadStateObserver receives both the view
            // model and the activity it needs.
            loadState.observe(this@NewGoodsActivity, LoadStateObserver(this, this@NewGoodsActivity))
            loading.observe(this@NewGoodsActivity) {
                // Passes the loading value straight to the setRefreshing extension on the
                // pull-to-refresh view.
                findViewById<XRefreshView>(R.id.discoverRefresh).setRefreshing(it)
            }
        }
    }

    /**
     * Reads the current loadState value from the view model instead of the argument t; for a
     * normal dispatch the two are equal. DEFAULT_EMPTY or DEFAULT_ERROR hides the refresh view and
     * shows the failure panel. Any other state leaves visibility unchanged, so only the retry
     * button in initView switches the panels back.
     */
    private class LoadStateObserver(val viewModel: DiscoverNewGoodsViewModel, val activity: NewGoodsActivity) : Observer<LoadContentStatus> {
        override fun onChanged(t: LoadContentStatus) {
            if (viewModel.loadState.value == LoadContentStatus.DEFAULT_EMPTY || viewModel.loadState.value == LoadContentStatus.DEFAULT_ERROR) {
                activity.findViewById<XRefreshView>(R.id.discoverRefresh).visibility = View.GONE
                activity.findViewById<LinearLayout>(R.id.discoverFailed).visibility = View.VISIBLE
            }
        }
    }


    /**
     * Fills up to four fixed slots. Slot one is always filled, because welfareGoods[0] is read
     * without a size check. Slots two to four are filled only when the list holds at least two,
     * three or four items. A list of 6 fills four slots and ignores the rest. A list of 2 fills
     * slots one and two and leaves slots three and four as they were. Each slot gets an image,
     * exposure data, a localized name, a price, a struck-through marking price, a state label and
     * a click handler.
     */
    private fun showWelfareGoods(welfareGoods: List<WelfareGoods>) {
        findViewById<ExposureImageView>(R.id.ivFirstGoods).loadImage(welfareGoods[0].goodsImageUrl, ImageLoadOptions().also {
            // Corner radius of 5 dp, converted to pixels and truncated to Int.
            it.radius = 5f.dpToPx().toInt()
            it.placeholder = R.drawable.holder
        })
        // Exposure payload for the slot. The seat id and goodsNameHan fall back to empty strings,
        // while the ids are interpolated, so null values become the text "null".
        TemplateExposureReportData(
            "exposure", welfareGoods[0].seatId ?: "", welfareGoods[0].goodsNameHan
                ?: "", "", mapOf(
                "goods_id" to ("${welfareGoods[0].goodsId}"),
                "goods_commonid" to ("${welfareGoods[0].goodsCommonId}"),
                "classification_id" to ("${intent.getStringExtra("class_id")}")
            )
        ).also {
            findViewById<ExposureImageView>(R.id.ivFirstGoods).setExposureBindData(it)
            // Registers the image so exposureHelper tracks its visibility; skipped while the
            // helper is null.
            exposureHelper?.addViewToRecordExposure(findViewById<ExposureImageView>(R.id.ivFirstGoods))
        }
        // Shows goodsNameHan when languageType is 1 and goodsName otherwise.
        findViewById<BazirimTextView>(R.id.tvFirstGoodsName).text = if (MultiLanguageUtil.getInstance().languageType == 1) welfareGoods[0].goodsNameHan else welfareGoods[0].goodsName
        findViewById<BazirimTextView>(R.id.tvFirstGoodsPrice).text = welfareGoods[0].goodsPrice.priceSpanned()
        // ORs the strike-through flag into the existing paint flags, so repeated calls keep it set
        // without clearing other flags.
        findViewById<BazirimTextView>(R.id.tvFirstMarketPrice).paint.let { it.flags = it.flags or Paint.STRIKE_THRU_TEXT_FLAG }
        val goodsMarkingPrice = "${welfareGoods[0].goodsMarkingPrice}"
        findViewById<BazirimTextView>(R.id.tvFirstMarketPrice).text = goodsMarkingPrice
        // goodsState "2" shows the buy_over label and "0" shows been_offline; any other value,
        // null included, hides the label.
        when (welfareGoods[0].goodsState) {
            "2" -> {
                findViewById<BazirimTextView>(R.id.tvGoodsState1).visibility = View.VISIBLE
                findViewById<BazirimTextView>(R.id.tvGoodsState1).text = resources.getString(R.string.buy_over)
            }
            "0" -> {
                findViewById<BazirimTextView>(R.id.tvGoodsState1).visibility = View.VISIBLE
                findViewById<BazirimTextView>(R.id.tvGoodsState1).text = resources.getString(R.string.been_offline)
            }
            else -> {
                findViewById<BazirimTextView>(R.id.tvGoodsState1).visibility = View.GONE
            }
        }

        //跳转到商品详情
        findViewById<LinearLayout>(R.id.llFirstGoods).setOnClickListener {
            // The click does nothing when goodsId is null. Otherwise it reports the click first,
            // then opens the detail page with the image and name as a loading placeholder, tagged
            // with "userCenter_new" and this item's seat id.
            welfareGoods[0].goodsId?.let { it1 ->
                reportClickEvent(welfareGoods[0])
                GoodsDetailActivity.start(this, it1, FromPageInfo("userCenter_new", "", "${welfareGoods[0].seatId}"), GoodsDetailLoadingFrameworkEntity(welfareGoods[0].goodsImageUrl, welfareGoods[0].goodsName))
            }
        }
        // The buy button repeats the first slot's click handling; only the first slot has this
        // button wired.
        findViewById<ImageView>(R.id.ivBuyRightNow).setOnClickListener {
            welfareGoods[0].goodsId?.let { it1 ->
                reportClickEvent(welfareGoods[0])
                GoodsDetailActivity.start(this, it1, FromPageInfo("userCenter_new", "", "${welfareGoods[0].seatId}"), GoodsDetailLoadingFrameworkEntity(welfareGoods[0].goodsImageUrl, welfareGoods[0].goodsName))
            }
        }
        // Slot two repeats slot one's binding with index 1 and the second set of view ids.
        if (welfareGoods.size >= 2) {
            findViewById<ExposureImageView>(R.id.ivSecondGoods).loadImage(welfareGoods[1].goodsImageUrl, ImageLoadOptions().also {
                it.radius = 5f.dpToPx().toInt()
                it.placeholder = R.drawable.holder
            })
            TemplateExposureReportData(
                "exposure", welfareGoods[1].seatId ?: "", welfareGoods[1].goodsNameHan
                    ?: "", "", mapOf(
                    "goods_id" to ("${welfareGoods[1].goodsId}"),
                    "goods_commonid" to ("${welfareGoods[1].goodsCommonId}"),
                    "classification_id" to ("${intent.getStringExtra("class_id")}")
                )
            ).also {
                findViewById<ExposureImageView>(R.id.ivSecondGoods).setExposureBindData(it)
                exposureHelper?.addViewToRecordExposure(findViewById<ExposureImageView>(R.id.ivSecondGoods))
            }
            findViewById<BazirimTextView>(R.id.tvSecondGoodsName).text = if (MultiLanguageUtil.getInstance().languageType == 1) welfareGoods[1].goodsNameHan else welfareGoods[1].goodsName
            findViewById<BazirimTextView>(R.id.tvSecondGoodsPrice).text = welfareGoods[1].goodsPrice.priceSpanned()
            findViewById<BazirimTextView>(R.id.tvSecondMarketPrice).paint.let { it.flags = it.flags or Paint.STRIKE_THRU_TEXT_FLAG }
            val goodsMarkingPrice = "${welfareGoods[1].goodsMarkingPrice}"
            findViewById<BazirimTextView>(R.id.tvSecondMarketPrice).text = goodsMarkingPrice

            when (welfareGoods[1].goodsState) {
                "2" -> {
                    findViewById<BazirimTextView>(R.id.tvGoodsState2).visibility = View.VISIBLE
                    findViewById<BazirimTextView>(R.id.tvGoodsState2).text =
                        resources.getString(R.string.buy_over)

                }
                "0" -> {
                    findViewById<BazirimTextView>(R.id.tvGoodsState2).visibility = View.VISIBLE
                    findViewById<BazirimTextView>(R.id.tvGoodsState2).text =
                        resources.getString(R.string.been_offline)
                }
                else -> {
                    findViewById<BazirimTextView>(R.id.tvGoodsState2).visibility =
                        View.GONE
                }
            }

            //跳转到商品详情
            findViewById<LinearLayout>(R.id.llSecondGoods).setOnClickListener {
                welfareGoods[1].goodsId?.let { it1 ->
                    reportClickEvent(welfareGoods[1])
                    GoodsDetailActivity.start(this, it1, FromPageInfo("userCenter_new", "", "${welfareGoods[1].seatId}"), GoodsDetailLoadingFrameworkEntity(welfareGoods[1].goodsImageUrl, welfareGoods[1].goodsName))
                }
            }
        }
        // Slot three repeats the same binding with index 2 and the third set of view ids.
        if (welfareGoods.size >= 3) {
            findViewById<ExposureImageView>(R.id.ivThirdGoods).loadImage(welfareGoods[2].goodsImageUrl, ImageLoadOptions().also {
                it.radius = 5f.dpToPx().toInt()
                it.placeholder = R.drawable.holder
            })
            TemplateExposureReportData(
                "exposure", welfareGoods[2].seatId ?: "", welfareGoods[2].goodsNameHan
                    ?: "", "", mapOf(
                    "goods_id" to ("${welfareGoods[2].goodsId}"),
                    "goods_commonid" to ("${welfareGoods[2].goodsCommonId}"),
                    "classification_id" to ("${intent.getStringExtra("class_id")}")
                )
            ).also {
                findViewById<ExposureImageView>(R.id.ivThirdGoods).setExposureBindData(it)
                exposureHelper?.addViewToRecordExposure(findViewById<ExposureImageView>(R.id.ivThirdGoods))
            }
            findViewById<BazirimTextView>(R.id.tvThirdGoodsName).text = if (MultiLanguageUtil.getInstance().languageType == 1) welfareGoods[2].goodsNameHan else welfareGoods[2].goodsName
            findViewById<BazirimTextView>(R.id.tvThirdGoodsPrice).text = welfareGoods[2].goodsPrice.priceSpanned()
            findViewById<BazirimTextView>(R.id.tvThirdMarketPrice).paint.let { it.flags = it.flags or Paint.STRIKE_THRU_TEXT_FLAG }
            val goodsMarkingPrice = "${welfareGoods[2].goodsMarkingPrice}"
            findViewById<BazirimTextView>(R.id.tvThirdMarketPrice).text = goodsMarkingPrice

            when (welfareGoods[2].goodsState) {
                "2" -> {
                    findViewById<BazirimTextView>(R.id.tvGoodsState3).visibility = View.VISIBLE
                    findViewById<BazirimTextView>(R.id.tvGoodsState3).text =
                        resources.getString(R.string.buy_over)

                }
                "0" -> {
                    findViewById<BazirimTextView>(R.id.tvGoodsState3).visibility = View.VISIBLE
                    findViewById<BazirimTextView>(R.id.tvGoodsState3).text =
                        resources.getString(R.string.been_offline)
                }
                else -> {
                    findViewById<BazirimTextView>(R.id.tvGoodsState3).visibility = View.GONE
                }
            }

            //跳转到商品详情
            findViewById<LinearLayout>(R.id.llThirdGoods).setOnClickListener {
                // In slots three and four the click is reported before the goodsId check, so a
                // report is sent even when no detail page opens.
                reportClickEvent(welfareGoods[2])
                welfareGoods[2].goodsId?.let { it1 -> GoodsDetailActivity.start(this, it1, FromPageInfo("userCenter_new", "", "${welfareGoods[2].seatId}"), GoodsDetailLoadingFrameworkEntity(welfareGoods[2].goodsImageUrl, welfareGoods[2].goodsName)) }
            }
        }
        // Slot four repeats the same binding with index 3 and the fourth set of view ids.
        if (welfareGoods.size >= 4) {
            findViewById<ExposureImageView>(R.id.ivFourGoods).loadImage(welfareGoods[3].goodsImageUrl, ImageLoadOptions().also {
                it.radius = 5f.dpToPx().toInt()
                it.placeholder = R.drawable.holder
            })
            TemplateExposureReportData(
                "exposure", welfareGoods[3].seatId ?: "", welfareGoods[3].goodsNameHan
                    ?: "", "", mapOf(
                    "goods_id" to ("${welfareGoods[3].goodsId}"),
                    "goods_commonid" to ("${welfareGoods[3].goodsCommonId}"),
                    "classification_id" to ("${intent.getStringExtra("class_id")}")
                )
            ).also {
                findViewById<ExposureImageView>(R.id.ivFourGoods).setExposureBindData(it)
                exposureHelper?.addViewToRecordExposure(findViewById<ExposureImageView>(R.id.ivFourGoods))
            }
            findViewById<BazirimTextView>(R.id.tvFourGoodsName).text = if (MultiLanguageUtil.getInstance().languageType == 1) welfareGoods[3].goodsNameHan else welfareGoods[3].goodsName
            findViewById<BazirimTextView>(R.id.tvFourGoodsPrice).text = welfareGoods[3].goodsPrice.priceSpanned()
            findViewById<BazirimTextView>(R.id.tvFourMarketPrice).paint.let { it.flags = it.flags or Paint.STRIKE_THRU_TEXT_FLAG }
            val goodsMarkingPrice = "${welfareGoods[3].goodsMarkingPrice}"
            findViewById<BazirimTextView>(R.id.tvFourMarketPrice).text = goodsMarkingPrice
            when (welfareGoods[3].goodsState) {
                "2" -> {
                    findViewById<BazirimTextView>(R.id.tvGoodsState4).visibility = View.VISIBLE
                    findViewById<BazirimTextView>(R.id.tvGoodsState4).text =
                        resources.getString(R.string.buy_over)

                }
                "0" -> {
                    findViewById<BazirimTextView>(R.id.tvGoodsState4).visibility = View.VISIBLE
                    findViewById<BazirimTextView>(R.id.tvGoodsState4).text =
                        resources.getString(R.string.been_offline)
                }
                else -> {
                    findViewById<BazirimTextView>(R.id.tvGoodsState4).visibility = View.GONE
                }
            }
            //跳转到商品详情
            findViewById<LinearLayout>(R.id.llFourGoods).setOnClickListener {
                reportClickEvent(welfareGoods[3])
                welfareGoods[3].goodsId?.let { it1 -> GoodsDetailActivity.start(this, it1, FromPageInfo("userCenter_new", "", "${welfareGoods[3].seatId}"), GoodsDetailLoadingFrameworkEntity(welfareGoods[3].goodsImageUrl, welfareGoods[3].goodsName)) }
            }
        }
        // One onScroll after all slots are registered lets exposureHelper check the newly bound
        // views without waiting for the user to scroll.
        exposureHelper?.onScroll()
    }


    /**
     * Does the setup that needs no data: reads the entry info, wires the retry button, pager and
     * scroll listeners, and picks and animates the buy button artwork.
     */
    override fun initView() {
        super.initView()

        fromPageInfo = intent.getParcelableExtra(FROM_PAGE_INFO_KEY) ?: FromPageInfo("", "", "")

        // Retry shows the refresh view again, hides the failure panel and reloads, undoing what
        // LoadStateObserver did.
        findViewById<ImageView>(R.id.refresh).setOnClickListener {
            findViewById<XRefreshView>(R.id.discoverRefresh).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.discoverFailed).visibility = View.GONE
            viewModel.loadNewGoods(true, "${intent.getStringExtra(CLASS_ID_KEY)}")
        }

        findViewById<ConsecutiveViewPager>(R.id.vpDiscoverNewGoodsList).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Stores the position, restyles the tabs without rebinding exposure data (selected is
            // false and items is null), and reports the switch. The category's seat id, name and
            // gcId each fall back to an empty string when newGoods or its category list is null.
            override fun onPageSelected(position: Int) {
                currentPosition = position
                refreshTabStyles(position, false)
                ReportManager.getInstance().reportClickEvent(
                    ClickReportData(
                        PAGE_NAME,
                        "click",
                        "",
                        "${viewModel.newGoods.value?.categoryList?.get(position)?.seatId
                            ?: ""}",
                        "${viewModel.newGoods.value?.categoryList?.get(position)?.gcName
                            ?: ""}",
                        "",
                        ReportHelper.getCurrentPageParams().also {
                            it["category_id"] = "${viewModel.newGoods.value?.categoryList?.get(position)?.gcId
                                ?: ""}"
                        }
                    )
                )
            }
        })


        findViewById<ConsecutiveScrollerLayout>(R.id.csScrollAllView)
            .setOnPermanentStickyChangeListener(object : ConsecutiveScrollerLayout.OnPermanentStickyChangeListener {
                // The list holds the views that are currently pinned. With exactly one pinned view
                // the tab bar turns white; with any other count it turns transparent.
                override fun onStickyChange(it: MutableList<View>) {
                    if (it.size == 1) {
                        findViewById<LinearLayout>(R.id.llSmartTab).setBackgroundColor(ContextCompat.getColor(this@NewGoodsActivity, com.veldadex.mobimarketsim.R.color.white))
                    } else {
                        findViewById<LinearLayout>(R.id.llSmartTab).setBackgroundColor(ContextCompat.getColor(this@NewGoodsActivity, R.color.transparent))
                    }
                }
            })
        findViewById<ConsecutiveScrollerLayout>(R.id.csScrollAllView).setOnVerticalScrollChangeListener(object : ConsecutiveScrollerLayout.OnScrollChangeListener {
            override fun onScrollChange(view: View?, scrollY: Int, oldScrollY: Int, scrollState: Int) {
                // Moves the background image up by the scroll distance through a negative top
                // margin: at scrollY 120, topMargin becomes -120. Negative scrollY values leave it
                // unchanged. Assigning layoutParams again makes the view lay out with the new
                // margin.
                if (scrollY >= 0)
                    findViewById<ImageView>(R.id.ivBackground).layoutParams.apply {
                        (this as ViewGroup.MarginLayoutParams).topMargin = -scrollY
                        findViewById<ImageView>(R.id.ivBackground).layoutParams = this
                    }
                // Every vertical scroll also tells exposureHelper to recheck which tracked views
                // are visible.
                exposureHelper?.onScroll()
            }
        })
        // languageType 1 selects the discover_but_buy_han drawable; any other value selects
        // discover_but_buy_wei.
        if (MultiLanguageUtil.getInstance().languageType == 1) findViewById<ImageView>(R.id.ivBuyRightNow).background = ContextCompat.getDrawable(this, R.drawable.discover_but_buy_han) else findViewById<ImageView>(R.id.ivBuyRightNow).background = ContextCompat.getDrawable(this, R.drawable.discover_but_buy_wei)
        // Starts a looping scale animation on the buy button.
        findViewById<ImageView>(R.id.ivBuyRightNow).startInfiniteScaleAnimSmall()


    }

    /**
     * Matches the clicked view by identity against fresh findViewById results; only the two views
     * registered in initListener reach this handler.
     */
    override fun onClick(v: View?) {
        when (v) {
            // The banner click is reported with the to_see_see seat id, and JumpRouter then
            // navigates by the newProducts jumpType. When newGoods or newProducts is null, the
            // jump type passed is the text "null".
            findViewById<RelativeLayout>(R.id.rlTopNewGoodsNum) -> {
                ReportManager.getInstance().reportClickEvent(
                    ClickReportData(
                        PAGE_NAME,
                        "click",
                        "",
                        "to_see_see",
                        "",
                        "",
                        ReportHelper.getCurrentPageParams().also {
                            it["classification_id"] = "${intent.getStringExtra(CLASS_ID_KEY)}"
                        }
                    )
                )
                JumpRouter.jumpActivity(this@NewGoodsActivity,
                    JumpConfig(
                        "${viewModel.newGoods.value?.newProducts?.jumpType}", "", null, FromPageInfo(
                            PAGE_NAME, "", "to_see_see"
                        )
                    )
                )


            }
            findViewById<ImageView>(R.id.ivBack) -> finish()
        }


    }

    /**
     * Asks the visible list fragment to run screenRightReset, pauses exposure tracking and closes
     * the page report. The catch ignores any exception, such as a failed cast or an out-of-range
     * currentPosition, and the steps after the failing one are skipped.
     */
    override fun onPause() {
        super.onPause()
        try {
            if (fragments.size > 0) {
                (fragments[currentPosition] as DiscoverNewGoodsListFragment).screenRightReset()
            }
            exposureHelper?.onInvisible()
            BigDataReporter.postPageStart(PAGE_NAME)
            BigDataReporter.endPageReport(PAGE_NAME)
        } catch (e: Exception) {
        }
    }

    /**
     * Refreshes the current list fragment, opens the page report with the entry seat id, loads
     * data while newGoods has no value, and resumes exposure tracking. As in onPause, an exception
     * skips the remaining steps.
     */
    override fun onResume() {
        super.onResume()
        try {
            if (fragments.size > 0) {
                (fragments[currentPosition] as DiscoverNewGoodsListFragment).loadOrRefreshGoods()
            }

            // The seat id of the page that opened this screen becomes the associated page code in
            // the page report params.
            val associatedPageCode = fromPageInfo.fromSeatId
            val customProperties = ReportHelper.buildPageParamsWithSeat(PAGE_NAME, associatedPageCode)
            BigDataReporter.startPageReport(PageReportData2(PAGE_NAME, "", PAGE_NAME, customProperties))


            // Once newGoods holds any value, resuming does not reload the header data; only
            // pull-down refresh and the retry button do.
            if (viewModel.newGoods.value == null) {
                viewModel.loadNewGoods(true, "${intent.getStringExtra(CLASS_ID_KEY)}")
            }
            exposureHelper?.onVisible()
        } catch (e: Exception) {
        }

    }

    /**
     * Creates the helper with an empty initial view list. Its callback logs each exposure change
     * and forwards it to BigDataReporter together with the inExposure flag. The two log branches
     * differ only in their tag: the false branch applies logTag once more to the tag string.
     */
    override fun initExposure() {
        super.initExposure()
        exposureHelper = ExposureHelperFactory.createViewExposureHelper(ArrayList(), null) { bindExposureData, _, inExposure ->
            if (inExposure)
                AppLog.instance.warn(this.logTag(), "$bindExposureData")
            else
                AppLog.instance.warn(this.logTag().logTag(), "$bindExposureData")
            BigDataReporter.reportTemplateExposure(inExposure, PAGE_NAME, bindExposureData)
        }
    }

    /**
     * Pull-down refresh reloads the page data, and a refresh with isPullDown false does nothing.
     * The back button and the banner share this activity's onClick.
     */
    override fun initListener() {
        findViewById<XRefreshView>(R.id.discoverRefresh).setXRefreshViewListener(object : XRefreshView.RefreshListener {
            override fun onRefresh(isPullDown: Boolean) {
                if (isPullDown) {
                    viewModel.loadNewGoods(true, "${intent.getStringExtra(CLASS_ID_KEY)}")
                }
            }
        })
        findViewById<ImageView>(R.id.ivBack).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlTopNewGoodsNum).setOnClickListener(this)
    }

    /**
     * fragments and titles are filled together in setupCategoryTabs, so index i in each refers to
     * the same category. A non-empty fragments list marks the tabs as already built.
     */
    private val fragments = ArrayList<Fragment>()
    private val titles = ArrayList<String>()

    /**
     * Builds one DiscoverNewGoodsListFragment per category from the class id and the category
     * gcId, with "activity" as the last argument. It then attaches the adapter, binds the tab
     * strip and styles tab 0 as selected with exposure data. For three categories it creates three
     * fragments and three titles and highlights the first.
     */
    private fun setupCategoryTabs(items: List<CategoryList>) {
        if (fragments.isNotEmpty()) return
        for (i in items.indices) {
            // The title uses gcNameHan when languageType is 1 and gcName otherwise; a null name
            // becomes the text "null" through the template.
            val title = if (MultiLanguageUtil.getInstance().languageType == 1) items[i].gcNameHan else items[i].gcName
            val fragment =
                DiscoverNewGoodsListFragment.newInstance("$title", "${intent.getStringExtra(CLASS_ID_KEY) ?: ""}", "${items[i].gcId}", "activity")
            fragments.add(
                fragment
            )
            titles.add("$title")
        }

        val adapter = FragmentTabPagerAdapter(
            supportFragmentManager, fragments
        )

        adapter.setTitles(titles)
        findViewById<ConsecutiveViewPager>(R.id.vpDiscoverNewGoodsList).adapter = adapter
        findViewById<SmartTabLayout>(R.id.discoverNewGoodsTabs).setViewPager(findViewById<ConsecutiveViewPager>(R.id.vpDiscoverNewGoodsList))

        // Must come after setViewPager, because refreshTabStyles walks the tab views that
        // SmartTabLayout creates from the adapter.
        refreshTabStyles(0, true, items)
        findViewById<SmartTabLayout>(R.id.discoverNewGoodsTabs).setOnScrollChangeListener(object : SmartTabLayout.OnScrollChangeListener {
            override fun onScrollChanged(scrollX: Int, oldScrollX: Int) {
                exposureHelper?.onScroll()
            }
        })

        // Registers the whole tab strip. The listener above calls onScroll on every horizontal
        // scroll of the tabs, so the helper rechecks them as they move.
        exposureHelper?.addViewToRecordExposure(findViewById<SmartTabLayout>(R.id.discoverNewGoodsTabs))
    }

    /**
     * Restyles every tab: the one at position gets 13sp, dark gray and fake bold, and all others
     * get 12sp, lighter gray and regular weight. When selected is true, each tab with a matching
     * item in items also gets exposure data, and onScroll fires afterwards. onPageSelected passes
     * false, so there it only restyles.
     */
    private fun refreshTabStyles(position: Int, selected: Boolean, items: List<CategoryList>? = null) {
        // Assumes the first child of SmartTabLayout is the strip that holds one view per tab, each
        // containing a tv_title_item text view.
        val tabStrip = findViewById<SmartTabLayout>(R.id.discoverNewGoodsTabs).getChildAt(0) as ViewGroup
        val childCount = tabStrip.childCount
        for (i in 0 until childCount) {
            val tabView = tabStrip.getChildAt(i)
            val tvTitle = tabView.findViewById<ExposureBazirimTextView>(R.id.tv_title_item)
            // items?.size ?: 0 makes the exposure binding a no-op when items is null, and i < size
            // keeps get(i) in range.
            if (i < (items?.size
                    ?: 0) && selected
            ) tvTitle.setExposureBindData(
                TemplateExposureReportData(
                    "exposure",
                    "${items?.get(i)?.seatId}",
                    "${items?.get(i)?.gcNameHan}",
                    "",
                    mapOf("category_id" to "${items?.get(i)?.gcId}")
                )
            )
            if (position == i) {
                tvTitle.textSize = 13f
                tvTitle.setTextColor(ContextCompat.getColor(this, R.color.gray_4a4a4a))
                tvTitle.paint.isFakeBoldText = true
            } else {
                tvTitle.textSize = 12f
                tvTitle.setTextColor(ContextCompat.getColor(this, R.color.gray_787878))
                tvTitle.paint.isFakeBoldText = false
            }
        }
        if (selected) exposureHelper?.onScroll()
    }


    /**
     * Sets the banner text, registers the go-to-see label for exposure under the to_see_see seat
     * id, and loads the first three images as circles. With a null list or fewer than three images
     * no circle is loaded; with more than three, only the first three are used.
     */
    private fun showNewProducts(newProducts: NewProducts) {
        findViewById<BazirimTextView>(R.id.tvNewGoodsNum).text = newProducts.text
        findViewById<ExposureBazirimTextView>(R.id.tvGoToSee).setExposureBindData(
            TemplateExposureReportData(
                "exposure",
                "to_see_see",
                "",
                "",
                mapOf("classification_id" to "${intent.getStringExtra(CLASS_ID_KEY)}")
            )
        )
        exposureHelper?.addViewToRecordExposure(findViewById<ExposureBazirimTextView>(R.id.tvGoToSee))
        newProducts.images?.run {
            if (isNotEmpty() && size >= 3) {
                findViewById<SimpleDraweeView>(R.id.ivTopRoundImage1).loadImage(
                    get(
                        0
                    ), ImageLoadOptions().also {
                        // Each circle turns off centerCrop and turns on circleCrop.
                        it.centerCrop = false
                        it.circleCrop = true
                    })
                findViewById<SimpleDraweeView>(R.id.ivTopRoundImage2).loadImage(
                    get(
                        1
                    ), ImageLoadOptions().also {
                        it.centerCrop = false
                        it.circleCrop = true
                    })
                findViewById<SimpleDraweeView>(R.id.ivTopRoundImage3).loadImage(
                    get(
                        2
                    ), ImageLoadOptions().also {
                        it.centerCrop = false
                        it.circleCrop = true
                    })
            }
        }
    }

}
