/*
 * Shows a two-column staggered grid of market goods with an optional featured header, loaded page
 * by page from SydeVoMarketViewModel for the rank passed in the launch intent. loadData and
 * pull-to-refresh request page one, and the adapter's load-more callback requests later pages
 * while the view model reports more. observeViewModel adds each delivered page to the shared
 * itemList. A first page also sets the title and header and resets the adapter; a later page is
 * inserted as a range. Exposure helpers track the search button, the header and the list rows, and
 * they are switched on and off along with the page report in onStart and onStop.
 */
package com.kotlin.ui.finegoodsmarket

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.util.applyBold
import com.chad.library.adapter.base.BaseQuickAdapter
import com.kotlin.base.BaseVmActivity
import com.kotlin.common.paging.CommonLoadMoreView
import com.kotlin.common.paging.LastItemInBottomDecoration
import com.kotlin.common.paging.setLoadMoreStatus
import com.kotlin.common.paging.setRefreshing
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.common.report.ExposureHelperFactory.createRecyclerViewExposureHelper
import com.kotlin.common.report.ExposureHelperFactory.createViewExposureHelper
import com.kotlin.page.FromPageInfo
import com.kotlin.report.PageReportData2
import com.kotlin.ui.collect.CollectActivity
import com.kotlin.ui.goodsdetail.GoodsDetailActivity
import com.kotlin.ui.goodsdetail.entity.GoodsDetailLoadingFrameworkEntity
import com.kotlin.ui.search.activity.SearchActivity
import com.kotlin.utils.AppLog
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.adapter.HomeMultiAdapter
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.analytics.ReportManager
import com.veldadex.mobimarketsim.report.BigDataReporter
import com.veldadex.mobimarketsim.clickreport.ReportClickListener
import com.veldadex.mobimarketsim.report.model.ClickReportData
import com.veldadex.mobimarketsim.selfview.AttachDraweeView
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshView
import com.veldadex.mobimarketsim.ui.Home.HomeItem
import com.veldadex.mobimarketsim.utils.pagetrack.info.PageInfo
import com.wp.exposure.RecyclerViewExposureHelper
import com.wp.exposure.ViewExposureHelper
import com.wp.exposure.view.ExposureFrameLayout
import app.decoration.ExposureGoodsDecoration
import app.util.ActivityUtils
import app.util.logTag
import kotlinx.android.synthetic.main.activity_fine_goods_market.*
import org.json.JSONObject

class SydeVoMarketActivity : BaseVmActivity<SydeVoMarketViewModel>() {

    /**
     * Built once in initView and kept across later calls; it always shows itemList.
     */
    private var adapter: HomeMultiAdapter? = null
    /**
     * Inflated in initView; renderHeader looks up its child views, so it must exist before any
     * data arrives.
     */
    private var headerView: View? = null
    private var exposureHelper: ViewExposureHelper<TemplateExposureReportData>? = null
    private var recyclerExposureHelper: RecyclerViewExposureHelper<TemplateExposureReportData>? = null
    /**
     * Views watched by the view exposure helper. getExposureViews hands out this same live list,
     * not a snapshot.
     */
    private val exposureViews = arrayListOf<View>()
    /**
     * Backing list for the adapter, filled by observeViewModel and cleared by pull-down refresh
     * before page one is requested again.
     */
    private val itemList = arrayListOf<HomeItem>()

    companion object Launcher {
        private const val RANK_EXTRA = "rank"
        private const val FROM_PAGE_SEAT_ID_EXTRA = "fromPageSeatId"
        private const val PAGE_ID = "goodsMarket"

        // Does nothing when context is null; rank and fromPageSeatId travel as intent extras read
        // later by loading and page reporting.
        fun start(context: Context?, rank: String, fromPageSeatId: String) {
            context?.let {
                val intent = Intent(it, SydeVoMarketActivity::class.java)
                intent.putExtra(RANK_EXTRA, rank)
                intent.putExtra(FROM_PAGE_SEAT_ID_EXTRA, fromPageSeatId)
                context.startActivity(intent)
            }
        }
    }

    override fun getViewModelClass(): Class<SydeVoMarketViewModel> {
        return SydeVoMarketViewModel::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_fine_goods_market
    }

    override fun isImmersive(): Boolean {
        return true
    }

    override fun initView() {
        headerView = View.inflate(this, R.layout.header_fine_goods_market, null)
        if (adapter == null){
            val homeAdapter = HomeMultiAdapter(itemList, this, null)
            homeAdapter.setLoadMoreView(CommonLoadMoreView())
            // Load-more only asks for the next page while the view model's hasMore is set; a
            // missing rank extra falls back to "1".
            homeAdapter.setOnLoadMoreListener(object :BaseQuickAdapter.RequestLoadMoreListener{
                override fun onLoadMoreRequested() {
                    if (viewModel.hasMore){
                        viewModel.loadGoods(false,intent.getStringExtra(RANK_EXTRA) ?: "1")
                    }
                }
            },rvSydeVoMarketList)
            rvSydeVoMarketList.adapter = homeAdapter
            homeAdapter.setHeaderView(headerView)
            homeAdapter.finishInitialize()
            adapter = homeAdapter
            rvSydeVoMarketList.addItemDecoration(LastItemInBottomDecoration())
            rvSydeVoMarketList.addItemDecoration(ExposureGoodsDecoration())
            // With no item animator, range inserts from later pages are not animated.
            rvSydeVoMarketList.itemAnimator = null
            rvSydeVoMarketList.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            refreshLayout.setXRefreshViewListener(object : XRefreshView.RefreshListener {
                override fun onRefresh(pullDown: Boolean) {
                    if (pullDown) {
                        itemList.clear()
                        viewModel.loadGoods(true,intent.getStringExtra(RANK_EXTRA) ?: "1")
                    }
                }

            })
        }
        // Installed on every initView call, outside the adapter guard. On pull-down it empties
        // itemList and notifies the adapter before reloading page one, so the adapter is not left
        // showing removed entries while the request runs.
        refreshLayout.setXRefreshViewListener(object : XRefreshView.RefreshListener {
            override fun onRefresh(pullDown: Boolean) {
                if (pullDown) {
                    itemList.clear()
                    adapter?.notifyDataSetChanged()
                    viewModel.loadGoods(true,intent.getStringExtra(RANK_EXTRA) ?: "1")
                }
            }
        })
        setListener()
    }

    /**
     * Needs headerView to be inflated; the non-null casts throw if it is null or a view is
     * missing.
     */
    private fun renderHeader(goodsJson: JSONObject){
        val tvGoodsName = headerView?.findViewById<View>(R.id.tvGoodsName) as TextView
        val ivGoodsImageMain = headerView?.findViewById<View>(R.id.ivGoodsImageMain) as AttachDraweeView
        val ivImage1 = headerView?.findViewById<View>(R.id.ivImage1) as AttachDraweeView
        val ivImage2 = headerView?.findViewById<View>(R.id.ivImage2) as AttachDraweeView
        val ivImage3 = headerView?.findViewById<View>(R.id.ivImage3) as AttachDraweeView
        val llHeader = headerView?.findViewById<View>(R.id.llHeader) as LinearLayout
        val flHeader = headerView?.findViewById<View>(R.id.flHeader) as ExposureFrameLayout
        // Bolds the label view when it is present.
        headerView?.findViewById<BazirimTextView>(R.id.tvLabel)?.let { it.applyBold() }
        tvGoodsName.text = goodsJson.optString("goods_name", "")
        val slide = goodsJson.optJSONArray("slide")
        val goodsImage = goodsJson.optString("goods_image", "")
        ivGoodsImageMain.loadImage(goodsImage, ImageLoadOptions().apply {
            this.setCrossFadeEnabled(false)
            this.setRadius(10)
        })
        // Only the first three slide entries are used, each going to its own thumbnail. Extra
        // entries are ignored, and with fewer entries the remaining thumbnails are left as they
        // were.
        if (slide != null) {
            val length = slide.length()
            for (i in 0 until length) {
                when (i) {
                    0 -> {
                        val imageUrl = slide[i].toString()
                        ivImage1.loadImage(imageUrl, ImageLoadOptions().apply {
                            this.setCrossFadeEnabled(false)
                            this.setRadius(10)
                        })
                    }

                    1 -> {
                        val imageUrl = slide[1].toString()
                        ivImage2.loadImage(imageUrl, ImageLoadOptions().apply {
                            this.setCrossFadeEnabled(false)
                            this.setRadius(10)
                        })
                    }

                    2 -> {
                        val imageUrl = slide[2].toString()
                        ivImage3.loadImage(imageUrl, ImageLoadOptions().apply {
                            this.setCrossFadeEnabled(false)
                            this.setRadius(10)
                        })
                    }
                }
            }
        }
        // Report parameters derived from the goods JSON go into the click event sent by
        // ReportClickListener before onClick runs.
        val extras = ReportHelper.getParamsFromJson(goodsJson)
        val clickReportData = ClickReportData(
            ActivityUtils.getPageId(this),
            "click",
            "",
            goodsJson.optString("seat_id"),
            goodsJson.optString("goods_name"),
            "",
            extras
        )
        llHeader.setOnClickListener(object : ReportClickListener(clickReportData) {
            override fun onClick(view: View, pageId: String) {
                // Opens goods detail with goods_id and source info built from cate_id and seat_id.
                // It also passes the "goods" and goods_image fields as the detail page's loading
                // framework data.
                GoodsDetailActivity.start(
                    this@SydeVoMarketActivity,
                    goodsJson.optString("goods_id"),
                    FromPageInfo(
                        "recommend_class",
                        "" + goodsJson.optString("cate_id"),
                        "" + goodsJson.optString("seat_id")
                    ),
                    GoodsDetailLoadingFrameworkEntity(
                        goodsJson.optString("goods"),
                        goodsJson.optString("goods_image")
                    )
                )
            }
        })
        val exposureData = TemplateExposureReportData(
            "exposure",
            goodsJson.optString("seat_id", ""),
            goodsJson.optString("goods_name", ""),
            "",
            ReportHelper.getParamsFromJson(goodsJson),
            true
        )
        flHeader.setExposureBindData(exposureData)
        // If initExposure has not run yet, exposureHelper is null and the header is silently left
        // untracked. onVisible is called straight away so the header can report without waiting
        // for the next onStart.
        exposureHelper?.addViewToRecordExposure(flHeader)
        exposureHelper?.onVisible()
    }

    fun getExposureViews(): ArrayList<View> {
        return exposureViews
    }

    /**
     * Sets up both helpers. The view helper watches exposureViews, which starts with the search
     * button, and the recycler helper watches list rows. Both forward each event and its flag to
     * BigDataReporter under PAGE_ID.
     */
    override fun initExposure() {
        ivToSearch.setExposureBindData(
            TemplateExposureReportData(
                "exposure",
                "goodsMarket_search",
                "好物集市搜索",
                "",
                linkedMapOf(),
                false
            )
        )
        // Must be added before the helper is created from exposureViews.
        exposureViews.add(ivToSearch)
        exposureHelper = createViewExposureHelper<TemplateExposureReportData>(
            exposureViews,
            this
        ) { exposureData, position, flag ->
            AppLog.instance.info(logTag(), exposureData.toString() + " " + if (flag) "" else "")
            BigDataReporter.reportTemplateExposure(flag, PAGE_ID, exposureData)
        }
        recyclerExposureHelper = createRecyclerViewExposureHelper<TemplateExposureReportData>(
            rvSydeVoMarketList!!,
            this
        ) { exposureData, position, flag ->
            if (flag) {
                AppLog.instance.warn(logTag(), exposureData.toString() + "")
            } else {
                AppLog.instance.warn(logTag(), exposureData.toString() + "")
            }
            BigDataReporter.reportTemplateExposure(flag, PAGE_ID, exposureData)
        }
    }

    fun setListener(){
        ivBack.setOnClickListener {
            finish()
        }
        // Sends the search click report with the current page parameters first, then opens the
        // search screen.
        ivToSearch.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                ReportManager.getInstance().reportClickEvent(
                    ClickReportData(
                        PAGE_ID,
                        "click",
                        "",
                        "goodsMarket_search",
                        "好物集市搜索",
                        "",
                        ReportHelper.getCurrentPageParams()))
                startActivity(Intent(this@SydeVoMarketActivity,SearchActivity::class.java))
            }
        })

        ivToCollection.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                CollectActivity.start(this@SydeVoMarketActivity)
            }

        })
    }

    override fun getPageInfo(): PageInfo {
        return PageInfo("recommend_class","")
    }

    override fun loadData() {
        // First load always requests page one (refresh = true) for the rank, defaulting to "1".
        viewModel.loadGoods(true,intent.getStringExtra(RANK_EXTRA) ?: "1")
    }

    override fun observeViewModel() {
        viewModel.goodsData.observe(this){
            it.itemData?.forEach {
                // Builds a JSONObject from each item's string form, then tags it with jump_type
                // "detail" and an empty fromPage. It is wrapped as a HomeItem of type 1014.
                val goodsJson = JSONObject(it.toString())
                goodsJson.put("jump_type", "detail")
                goodsJson.put("fromPage", "")
                val homeItem = HomeItem(1014, goodsJson, null)
                itemList?.add(homeItem)
            }
            // Page one sets the title, renders topData into the header when present and resets the
            // adapter with itemList. Later pages only announce the newly appended rows.
            if (viewModel.page == 1){
                val title = it.title
                tvTitle.text = title
                it.topData?.let {
                    renderHeader(JSONObject(it.toString()))
                }
                adapter?.setNewData(itemList)
            }else{
                val added = it.itemData?.size() ?: 0
                // The start index skips the header rows. Example: 20 rows already, 10 added, 1
                // header gives itemList.size 30, so the insert starts at 30 - 10 + 1 = 21 with
                // count 10.
                adapter?.notifyItemRangeInserted(itemList.size - added + (adapter?.headerLayoutCount ?: 0), added)
            }
        }

        // Drives the pull-to-refresh indicator from the view model's refreshing state.
        viewModel.refreshing.observe(this){
            refreshLayout.setRefreshing(it)
        }

        viewModel.pagingState.observe(this){
            // Maps the view model's paging state onto the adapter's load-more footer.
            adapter?.setLoadMoreStatus(it)
        }

        viewModel.loading.observe(this){
            setProgressVisible(it)
        }

    }

    override fun onStart() {
        super.onStart()
        // The seat id extra is null when the activity was started without it.
        val pageParams = ReportHelper.buildPageParamsWithSeat(PAGE_ID,intent.getStringExtra(FROM_PAGE_SEAT_ID_EXTRA))
        BigDataReporter.startPageReport(PageReportData2(PAGE_ID, "", "recommend", pageParams))
        // Exposure tracking resumes together with the page report each time the page becomes
        // visible.
        recyclerExposureHelper?.onVisible()
        exposureHelper?.onVisible()
    }

    override fun onStop() {
        super.onStop()
        // Exposure is paused before the page report is closed via postPageStart and endPageReport.
        recyclerExposureHelper?.onInvisible()
        exposureHelper?.onInvisible()
        BigDataReporter.postPageStart(PAGE_ID)
        BigDataReporter.endPageReport(PAGE_ID)
    }
}
