/*
 * Shows a ranked list split into category tabs. start() puts the top id (null or empty becomes
 * "0"), the source page info and an optional task into the intent. initData asks TopListViewModel
 * for the background and the list using that id, and the observers then build the screen. The load
 * state drives the LoadSir status view, and on success the task is handed to executeTask. Each
 * category becomes one CategoryTopListFragment page in the ViewPager. The background observer
 * copies four background strings into companion fields, and refresh() shows the go-to-top button
 * once the current page has scrolled past one screen height.
 */
package com.kotlin.ui.toplist

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.loadstatus.LoadStatusHelper
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kotlin.base.BaseVmActivity
import com.veldadex.mobimarketsim.adapter.CategoryPagerAdapter
import app.contract.ContentViewHolder
import app.contract.Recyclable
import app.contract.Refreshable
import app.contract.ResettableCounter
import app.loadstatus.LoadContentStatus
import app.loadstatus.LoadStatusHelper.getLoadSir
import com.kotlin.common.task.TaskInfo
import app.util.onContinuousClick
import app.util.updateTabUi
import com.kotlin.page.FromPageInfo
import com.kotlin.report.PageReportData2
import com.kotlin.ui.main.shoppingcart.ShoppingCartActivity
import com.kotlin.ui.toplist.fragment.CategoryTopListFragment
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.report.BigDataReporter
import com.veldadex.mobimarketsim.utils.DisplayUtils
import kotlinx.android.synthetic.main.activity_top_list.*

/**
 * top类目
 */
class TopListActivity : BaseVmActivity<TopListViewModel>(), Refreshable,
    ContentViewHolder, Recyclable {
    companion object {

        /**
         * These four static fields are set from the background response, with null stored as "".
         * They live on the companion, so they outlast this activity and are overwritten by the
         * next background load.
         */
        @JvmStatic
        var firstBackground: String = ""
        @JvmStatic
        var secondBackground: String = ""
        @JvmStatic
        var thirdBackground: String = ""
        @JvmStatic
        var contentBackground: String = ""
        private const val PAGE_NAME = "topList"
        private const val TOP_ID_KEY = "top_id_key"
        private const val FROM_PAGE_INFO_KEY = "from_page_info_key"
        private const val TASK_INFO_KEY = "task_info_key"

        /**
         * 打开top类目界面
         */
        @JvmOverloads
        fun start(
            context: Context?,
            topId: String?,
            fromPageInfo: FromPageInfo,
            taskInfo: TaskInfo? = null
        ) {
            // With a null context nothing is started.
            context?.apply {
                val intent = Intent(context, TopListActivity::class.java)
                intent.putExtra(TOP_ID_KEY, if (topId.isNullOrEmpty()) "0" else topId)
                intent.putExtra(FROM_PAGE_INFO_KEY, fromPageInfo)
                intent.putExtra(TASK_INFO_KEY, taskInfo)
                startActivity(intent)
            }
        }
    }

    private lateinit var loadService: LoadService<Any>
    private lateinit var fromPageInfo: FromPageInfo
    // Assigned only in the categories observer, after a non-empty list arrives; refresh() reads it
    // by the ViewPager's current index.
    private lateinit var categoryTopListFragments: List<Fragment>

    override fun getLayoutId(): Int = R.layout.activity_top_list

    override fun getViewModelClass(): Class<TopListViewModel> = TopListViewModel::class.java

    override fun initListener() {
        ivBack.onContinuousClick { finish() }

        //切换tab
        vpTopListCategoryContent.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            // Runs when the user changes page: the new tab is recoloured and the go-to-top button
            // is re-evaluated for that page's scroll count.
            override fun onPageSelected(position: Int) {
                updateTabColors(position)
                refresh()
            }
        })

        // Resets the first resumed fragment that implements ResettableCounter, which is the page
        // being shown.
        ivGotoTop.onContinuousClick {
            (supportFragmentManager.fragments.find { it.isResumed && it is ResettableCounter } as ResettableCounter).reset()
        }

        ivShoppingCartIcon.onContinuousClick { ShoppingCartActivity.start(this@TopListActivity) }
    }

    override fun initView() {
        fromPageInfo = intent.getParcelableExtra(FROM_PAGE_INFO_KEY) ?: FromPageInfo("", "", "")
        //注册状态view
        loadService = getLoadSir().register(vpTopListCategoryContent, object : Callback.OnReloadListener {
            override fun onReload(v: View?) {
                viewModel.loadTopList(intent.getStringExtra(TOP_ID_KEY) ?: "0")
            }
        })
    }

    override fun observeViewModel() {
        viewModel.loadState.observe(this, { status ->
            LoadStatusHelper.showStatus(loadService, status)

            // Only on SUCCESS is the title image shown and the title bar made transparent so the
            // image shows through.
            if (status == LoadContentStatus.SUCCESS) {
                executeTask(intent.getParcelableExtra(TASK_INFO_KEY))
                ivTitleBg.visibility = View.VISIBLE
                titleContainer.setBackgroundColor(Color.TRANSPARENT)
            }
        })
        viewModel.title.observe(this, { tvTopListTitle.text = it })
        viewModel.categories.observe(this, { categories ->
            if (categories.isNullOrEmpty()) return@observe

            val categoryContentView = vpTopListCategoryContent
            val fragmentManager = supportFragmentManager
            // Every page gets the same top id plus its own category id. Titles are built in the
            // same order, so tab i always matches page i.
            categoryTopListFragments = ArrayList<CategoryTopListFragment>(categories.size).apply {
                categories.forEach {
                    val topId = intent.getStringExtra(TOP_ID_KEY) ?: "0"
                    add(CategoryTopListFragment.newInstance(topId, it.categoryId))
                }
            }
            val titles = ArrayList<String>(categories.size).apply {
                categories.forEach { add(it.categoryName) }
            }
            categoryContentView.adapter = CategoryPagerAdapter(fragmentManager, categoryTopListFragments, titles)

            // The limit equals the page count, so all pages stay alive and keep their scroll
            // counts while tabs are switched.
            categoryContentView.offscreenPageLimit = categories.size

            tabTopListCategory.setViewPager(categoryContentView)
            // Highlights the first tab to match the page shown after the adapter is set.
            updateTabColors(0)
        })
        viewModel.cartNum.observe(this, {
            // The badge is hidden unless the count is above zero.
            tvShoppingCartNum.visibility = if (it.cartNum > 0) View.VISIBLE else View.GONE
            tvShoppingCartNum.text = "${it.cartNum}"
        })
        // The title image falls back to the bundled drawable when loading fails.
        viewModel.background.observe(this, { data ->
            Glide.with(this)
                    .load(data.topBackground ?: "")
                    .apply(RequestOptions().fallback(R.drawable.category_top_list_title_bg).error(R.drawable.category_top_list_title_bg))
                    .into(ivTitleBg)

            contentBackground = data.contentBackground ?: ""
            firstBackground = data.firstBackground ?: ""
            secondBackground = data.secondBackground ?: ""
            thirdBackground = data.thirdBackground ?: ""
        })
    }

    /**
     * 刷新回到顶部按钮
     */
    override fun refresh() {
        try {
            // A page that is not a ResettableCounter counts as 0. For example, on a 1920 px screen
            // a count of 2000 shows the button and 1000 hides it. An index outside the list is
            // ignored by the catch below.
            val scrolledDistance = (categoryTopListFragments[vpTopListCategoryContent.currentItem] as? ResettableCounter)?.getCount()
                    ?: 0
            ivGotoTop.visibility = if (scrolledDistance < DisplayUtils.getScreenHeight(this)) View.INVISIBLE else View.VISIBLE
        } catch (ignore: IndexOutOfBoundsException) {
        }
    }

    override fun getContentView(): View = ivShoppingCartIcon

    override fun onPause() {
        super.onPause()
        BigDataReporter.postPageStart(PAGE_NAME)
        BigDataReporter.endPageReport(PAGE_NAME)
    }

    override fun onResume() {
        super.onResume()
        // The page report opened here carries the source seat id and is closed again in onPause.
        val params = ReportHelper.buildPageParamsWithSeat(PAGE_NAME, fromPageInfo.fromSeatId)
        BigDataReporter.startPageReport(PageReportData2(PAGE_NAME, "top榜", "recommend", params))
    }

    override fun onStart() {
        super.onStart()
        // Reloading the cart count on every start refreshes the badge when the user comes back,
        // for example from the shopping cart.
        viewModel.loadCartNum()
    }

    override fun initData() {
        viewModel.loadBackground(intent.getStringExtra(TOP_ID_KEY) ?: "0")
        // Background and list are requested with the same top id, defaulting to "0".
        viewModel.loadTopList(intent.getStringExtra(TOP_ID_KEY) ?: "0")
    }

    override fun recycle() {
        // Recycling only reloads the cart count.
        viewModel.loadCartNum()
    }

    private fun updateTabColors(position: Int) {
        tabTopListCategory.updateTabUi(position, 14F, 14F, "#4A4A4A", "#EB1818")
    }
}
