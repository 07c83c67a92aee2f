/*
 * Shows a product list split into category tabs. The ViewModel supplies the tab beans, and each
 * bean becomes a SydeVoListFragment page in vpContent, with a fixed recommend page added first at
 * index 0. Three views stay in step with the pager: the navTabs TabLayout, which is bound with
 * setupWithViewPager and restyled when a tab is selected; the rvSydeVoTopTab strip, whose checked
 * flag follows currentTab; and the pager itself. An app bar offset listener opens or closes the
 * navTabs panel and allows pull-to-refresh in the fragments only while the bar is fully expanded.
 * Page and exposure reporting start in onResume and stop in onPause.
 */
package com.kotlin.ui.sydevo

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.kotlin.base.BaseVmActivity
import com.kotlin.common.exposure.ExposureBazirimTextView
import com.kotlin.common.exposure.ExposureImageView
import com.kotlin.common.report.ExposureHelperFactory
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.common.task.TaskInfo
import com.kotlin.page.FromPageInfo
import com.kotlin.report.PageReportData2
import com.kotlin.ui.collect.CollectActivity
import com.kotlin.ui.sydevo.adapter.SydeVoTabAdapter
import com.kotlin.ui.sydevo.bean.SydeVoTabBean
import com.kotlin.ui.sydevo.fragment.SydeVoListFragment
import com.kotlin.ui.search.activity.SearchActivity
import com.kotlin.utils.AppLog
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.report.BigDataReporter
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import com.veldadex.mobimarketsim.utils.DialogUtils
import com.veldadex.mobimarketsim.utils.DisplayUtils
import com.wp.exposure.ViewExposureHelper
import com.veldadex.mobimarketsim.adapter.CategoryPagerAdapter
import kotlinx.android.synthetic.main.activity_fine_goods_list.*
import kotlin.math.abs

class SydeVoListActivity : BaseVmActivity<SydeVoViewModel>() {

    companion object {
        private const val PAGE_KEY = "good_stuff"
        private const val FROM_PAGE_INFO_KEY = "from_page_info_key"
        private const val CATE_ID_KEY = "cate_id"

        /**
         * Does nothing when context is null. cateId is read back in the tabList observer to choose
         * the starting page, and taskInfo is stored under the literal key that initView reads.
         */
        fun start(context: Context?, fromPageInfo: FromPageInfo?, cateId: String, taskInfo: TaskInfo? = null) {
            context?.let {
                val intent = Intent(it, SydeVoListActivity::class.java)
                intent.putExtra(FROM_PAGE_INFO_KEY, fromPageInfo)
                intent.putExtra("task_info_key", taskInfo)
                intent.putExtra(CATE_ID_KEY, cateId)
                it.startActivity(intent)
            }
        }
    }

    /**
     * Stays null until initExposure builds it, so the calls in onPause and onResume do nothing
     * before then.
     */
    private var exposureHelper: ViewExposureHelper<TemplateExposureReportData>? = null
    /**
     * Starts true and is only ever set to false, on the first non-zero app bar offset, so the
     * resize of llTabCanOpen in the offset listener runs once.
     */
    private var appBarExpanded = true
    /**
     * Guards expandTabs and collapseTabs so that each animation starts only on a change of state,
     * even though the offset listener calls them on every scroll step.
     */
    private var tabsExpanded = false
    /**
     * Index into tabBeans of the checked top tab; selectTab reads it to uncheck the old bean
     * before it checks the new one.
     */
    private var currentTab = 0
    /**
     * fragments, tabTitles and tabBeans run in parallel: index 0 is the recommend entry and index
     * i+1 matches the ViewModel's tab i. All three are cleared and rebuilt on every tabList
     * emission.
     */
    private val fragments = ArrayList<SydeVoListFragment>()
    private val tabTitles = ArrayList<String>()
    private val tabBeans = ArrayList<SydeVoTabBean>()

    private lateinit var fromPageInfo: FromPageInfo

    override fun getLayoutId(): Int = R.layout.activity_fine_goods_list

    /**
     * Hides llTabCanOpen only in onAnimationEnd, so the panel stays visible while it slides up.
     */
    private fun collapseTabs() {
        if (!tabsExpanded) return
        tabsExpanded = false

        val slideUp = AnimationUtils.loadAnimation(this, R.anim.out_to_up)
        navTabs.startAnimation(slideUp)
        slideUp.setAnimationListener(object : com.app.hubert.guide.listener.AnimationListenerAdapter() {
            override fun onAnimationEnd(animation: Animation) {
                llTabCanOpen.visibility = View.GONE
            }
        })
    }

    /**
     * Makes the container visible before the slide-down so the animation has something to draw,
     * then scrolls navTabs so that currentTab is in view.
     */
    private fun expandTabs() {
        if (tabsExpanded) return
        llTabCanOpen.visibility = View.VISIBLE
        tabsExpanded = true

        navTabs.setScrollPosition(currentTab, 0f, true)

        val slideDown = AnimationUtils.loadAnimation(this, R.anim.expand_down_200)
        navTabs.startAnimation(slideDown)
    }

    /**
     * Swaps each tab's default view for an inflated custom view titled from tabTitles, all in
     * white, then marks tab 0 red because the pager opens on the recommend page. It needs an entry
     * in tabTitles for every tab in navTabs.
     */
    private fun styleTabs() {
        val tabCount = navTabs.tabCount
        for (i in 0 until tabCount) {
            val customView =
                LayoutInflater.from(this).inflate(R.layout.tablayout_fine_goods_indicator, null)
            val tvTabText = customView.findViewById<ExposureBazirimTextView>(R.id.tv)
            tvTabText.text = tabTitles[i]
            tvTabText.setTextColor(ContextCompat.getColor(this, com.veldadex.mobimarketsim.R.color.white))
            navTabs.getTabAt(i)?.setCustomView(customView)
            // The margins below are raw pixels, not dp.
            val tvTitle = navTabs.getTabAt(i)?.customView?.findViewById<BazirimTextView>(R.id.tv) as TextView
            (tvTitle.layoutParams as LinearLayout.LayoutParams).leftMargin = 10 // 标题左边距
            (tvTitle.layoutParams as LinearLayout.LayoutParams).rightMargin = 10 // 标题右边距
        }
        val tvFirst = navTabs.getTabAt(0)?.customView?.findViewById<BazirimTextView>(R.id.tv) as TextView
        tvFirst.setTextColor(ContextCompat.getColor(tvFirst.context, R.color.red_ff3e3e))

        if (navTabs.tabCount == 1) {
            val llTab = navTabs.getTabAt(0)?.customView?.findViewById<LinearLayout>(R.id.llTab) as LinearLayout
            llTab.background =
                ContextCompat.getDrawable(llTab.context, R.drawable.shape_search_item_bg) // 设置背景
        } else {
            val llTab = navTabs.getTabAt(0)?.customView?.findViewById<LinearLayout>(R.id.llTab) as LinearLayout
            llTab.background =
                ContextCompat.getDrawable(llTab.context, R.drawable.shape_search_item_bg) // 设置背景
        }
    }

    /**
     * While the tab panel is open, moves the app bar up by 88dp; at density 3 that sets the offset
     * to -264px.
     */
    fun adjustAppBarOffset() {
        if (tabsExpanded) {
            val params = AlSydeVoAppBar.layoutParams as CoordinatorLayout.LayoutParams// 动态调整偏移
            params.behavior?.let {
                if (it is AppBarLayout.Behavior) {
                    it.setTopAndBottomOffset(
                        -DisplayUtils.dpToPx(
                            this,
                            88f
                        )
                    )
                }
            }
        }
    }

    override fun initListener() {
        super.initListener()
        // verticalOffset is 0 when the bar is fully expanded and turns negative as it collapses.
        AlSydeVoAppBar.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                val totalScrollRange = abs(verticalOffset).toFloat()
                // With a bar 300px tall, an offset of -210 gives 1 - 0.7 = 0.3, which is at most
                // 0.341, so the panel expands. An offset of -150 gives 0.5, so the panel
                // collapses.
                val expandFraction = 1 - totalScrollRange / appBarLayout!!.height

                // 判断AppBarLayout是否已经最大化
                if (appBarExpanded && verticalOffset != 0) {
                    // On the first departure from full expansion, the container's height is fixed
                    // at 45dp and the container is hidden; appBarExpanded never resets, so this
                    // happens once.
                    appBarExpanded = false
                    // AppBarLayout从最大化变化到最小化
                    llTabCanOpen.layoutParams.height = DisplayUtils.dpToPx(
                        this@SydeVoListActivity,
                        45f
                    )
                    llTabCanOpen.visibility = View.GONE
                }

                if (expandFraction <= 0.341f) {
                    expandTabs()
                } else {
                    collapseTabs()
                }

                // 当列表滑动到最上面的时候，才允许下拉刷新，否则不允许；
                for (i in fragments.indices) {
                    // Every fragment gets the same flag: refresh is enabled only when the offset
                    // is exactly 0.
                    var isVisible = false
                    if (verticalOffset == 0) {
                        isVisible = true
                    }
                    fragments[i].setRefreshScrollEnabled(isVisible)
                }
            }

        })

        vpContent.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Centering applies only with more than 4 beans, counting the recommend entry.
                if (tabBeans.size > 4) {
                    try {
                        //如果上面tab数量大于4个（可以滑动才需要这样处理）
                        if (position > 1 && position < tabBeans.size - 2) {
                            //选中的position在清单中间，同时定位能取到(可见)的最后一个postion
                            val layoutManager = rvSydeVoTopTab.layoutManager as LinearLayoutManager
                            val findFirstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                            val findLastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()

                            // When the target is off screen, it jumps so that its left edge sits
                            // at (screenWidth - 100dp) / 2. On a 1080px screen at density 3 that
                            // is (1080 - 300) / 2 = 390px, which centers an item 100dp wide.
                            if (findFirstVisibleItemPosition == -1 || position < findFirstVisibleItemPosition || position > findLastVisibleItemPosition) {
                                //没有可见项时，直接滚动到中间
                                (rvSydeVoTopTab.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                                    position,
                                    (DisplayUtils.screenWidth(this@SydeVoListActivity) -
                                            DisplayUtils.dpToPx(this@SydeVoListActivity, 100f)) / 2)
                            } else {
                                //上面已经滚动过了，得重新计算中心点
                                val firstPosCenterLeft = rvSydeVoTopTab.getChildAt(position - findFirstVisibleItemPosition).left
                                val lastPosCenterLeft = rvSydeVoTopTab.getChildAt(findLastVisibleItemPosition - position).left
                                rvSydeVoTopTab.smoothScrollBy((firstPosCenterLeft - lastPosCenterLeft) / 2, 0)
                            }
                        } else if (position < 2) {
                            rvSydeVoTopTab.smoothScrollToPosition(0)
                        } else {
                            rvSydeVoTopTab.smoothScrollToPosition(tabBeans.size - 1)
                        }
                    } catch (e: java.lang.Exception) {
                    }
                }

                // Runs on every page change, so the strip's checked flag follows both swipes and
                // clicks; navTabs follows on its own through setupWithViewPager.
                selectTab(position)
            }

        })

        rvSydeVoTopTab.addOnScrollListener(TopTabScrollListener())
        back.setOnClickListener {
            finish()
        }
        ivSearch.setOnClickListener {
            val params = ReportHelper.getClickOrExposureDataMap()
            // The click event is reported before the search screen opens.
            BigDataReporter.reportClickEvent(
                PAGE_KEY,
                "click",
                "",
                "goodsStuff_search",
                "有好货搜索框",
                "",
                params
            )
            SearchActivity.start(this, null, null, null)
        }
        ivToCollection.setOnClickListener {
            CollectActivity.start(this@SydeVoListActivity)
        }
    }

    private class TopTabScrollListener : RecyclerView.OnScrollListener()

    override fun initView() {
        /**
         * Falls back to an empty FromPageInfo when the extra is missing, so onResume can still
         * read fromSeatId.
         */
        fromPageInfo = intent.getParcelableExtra(FROM_PAGE_INFO_KEY) ?: FromPageInfo("", "", "")
        /**
         * The task extra may be null; it is passed to executeTask as it is.
         */
        executeTask(intent.getParcelableExtra("task_info_key"))
        DisplayUtils.getStatusAndTitleBarHeight(findViewById(R.id.ClTitles))
    }

    override fun onPause() {
        super.onPause()
        // Ends the page report and stops exposure counting, pairing with the starts in onResume.
        BigDataReporter.endPageReport(PAGE_KEY)
        exposureHelper?.onInvisible()
        BigDataReporter.postPageStart(PAGE_KEY)
    }

    override fun onResume() {
        super.onResume()
        // Page report parameters carry fromSeatId, which comes from the launching intent.
        val params = ReportHelper.getPageReportDataMap(PAGE_KEY, fromPageInfo.fromSeatId)
        BigDataReporter.startPageReport(
            PageReportData2(
                PAGE_KEY,
                "有好货页面",
                PAGE_KEY,
                params
            )
        )
        exposureHelper?.onVisible()
    }

    override fun getViewModelClass(): Class<SydeVoViewModel> {
        return SydeVoViewModel::class.java
    }

    override fun loadData() {
        viewModel.loadTabs()
    }

    /**
     * Only the search icon is tracked. Its bound data goes to ExposureCallback.reportExposure when
     * exposure starts and when it ends.
     */
    override fun initExposure() {
        val viewList = ArrayList<View>()
        findViewById<ExposureImageView>(R.id.ivSearch).setExposureBindData(
            TemplateExposureReportData(
                "exposure",
                "goodsStuff_search",
                "有好货搜索框",
                "",
                linkedMapOf()
            )
        )
        viewList.add(findViewById<ExposureImageView>(R.id.ivSearch))

        exposureHelper = ExposureHelperFactory.createViewExposureHelper(
            viewList,
            this,
            block = ExposureCallback::reportExposure
        )
    }

    @SuppressLint("SetTextI18n")
    override fun observeViewModel() {
        viewModel.apply {
            loading.observe(this@SydeVoListActivity, Observer<Boolean> {
                if (it) {
                    DialogUtils.showCancelableDialog(this@SydeVoListActivity, true)
                } else {
                    DialogUtils.dismissDialog()
                }
            })
            // Rebuilds the tabs, pages and titles from scratch on every emission of the tab list.
            tabList.observe(this@SydeVoListActivity, Observer<List<SydeVoTabBean>> {
                tabTitles.clear()
                fragments.clear()
                tabBeans.clear()

                // The prepended recommend bean has category id "-1" and starts checked, so the
                // strip opens highlighting index 0.
                tabBeans.add(SydeVoTabBean((-1).toString(), resources.getString(R.string.fine_goods_recommend),"","",true))
                tabBeans.addAll(it)
                rvSydeVoTopTab.apply {
                    layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                    adapter = SydeVoTabAdapter(tabBeans, null).apply {
                        // Moves the pager to every index whose categoryId matches the clicked
                        // bean; if ids repeat, the last match wins.
                        itemClickListener = {
                           for ( i in 0 until tabBeans.size){//选中要联动
                               if(TextUtils.equals(tabBeans[i].categoryId.toString(), it.categoryId.toString())){
                                   vpContent.setCurrentItem(i)
                               }
                           }
                        }
                    }
                    // Snaps the strip after a fling so that an item settles at the center.
                    LinearSnapHelper().attachToRecyclerView(this)
                }

                fragments.add(
                        SydeVoListFragment.newInstance(
                                (-1).toString(),
                                resources.getString(R.string.fine_goods_recommend),
                                0
                        )
                )
                tabTitles.add(
                        resources.getString(R.string.fine_goods_recommend)
                )
                it?.let {
                    // Starts at 1 because index 0 is already taken by the recommend fragment.
                    var index = 1
                    for (bean in it) {
                        tabTitles.add(bean.categoryName)
                        fragments.add(SydeVoListFragment.newInstance(bean.categoryId, bean.categoryName, index ))
                        index++
                    }
                }
                vpContent.adapter = CategoryPagerAdapter(
                    supportFragmentManager,
                    fragments.toList(),
                    tabTitles
                )
                // Keeps every page's fragment created instead of dropping distant ones, so all
                // pages stay live while the user swipes.
                vpContent.offscreenPageLimit = fragments.size

                // Tabs keep their width and scroll instead of being squeezed to fit.
                navTabs.tabMode = TabLayout.MODE_SCROLLABLE
                navTabs.setupWithViewPager(vpContent)// 将ViewPager与TabLayout联动，无论哪一方滑动，另一方相应改变

                // Runs after setupWithViewPager, because the custom views are put on the tabs that
                // this call creates.
                styleTabs()
                navTabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                    override fun onTabUnselected(tab: TabLayout.Tab) {

                    }

                    override fun onTabSelected(tab: TabLayout.Tab) {
                        updateTabStyles(tab)
                    }

                    override fun onTabReselected(tab: TabLayout.Tab) {

                    }

                })

                // A missing extra becomes the string "null" through toString, which matches no
                // category, so the pager stays on the recommend page.
                scrollToCategory(intent.getStringExtra(CATE_ID_KEY).toString() + "")
            })
        }
    }

    /**
     * Logs each exposure with its start or end label, then forwards isPreProcess to
     * BigDataReporter so the report tells start from end.
     */
    private object ExposureCallback {
        fun reportExposure(
            bindExposureData: TemplateExposureReportData,
            indexPosition: Int,
            isPreProcess: Boolean
        ) {
            AppLog.info(
                "SydeVoListActivity",
                "$bindExposureData ${if (isPreProcess) "开始曝光" else "结束曝光"}"
            )
            BigDataReporter.reportTemplateExposure(isPreProcess, PAGE_KEY, bindExposureData)
        }
    }


    /**
     * Unchecks the old bean first, then checks the new one, so when position equals currentTab
     * that bean still ends up checked. notifyDataSetChanged redraws the whole strip.
     */
    private fun selectTab(position: Int) {
        tabBeans[currentTab].isChecked = false
        tabBeans[position].isChecked = true
        rvSydeVoTopTab.adapter?.notifyDataSetChanged()
        currentTab = position
    }

    fun getCurrentTab(): Int {
        return currentTab
    }

    /**
     * Moves only the index; the checked flags stay as they are until the next selectTab, which
     * will uncheck the bean at this new index.
     */
    fun setCurrentTab(position: Int){
        currentTab = position
    }

    fun isTabsExpanded(): Boolean {
        return tabsExpanded
    }
    /**
     * Gives the selected tab red text and the search item background, and every other tab white
     * text with no background; all tabs get 12sp centered text.
     */
    private fun updateTabStyles(tab: TabLayout.Tab) {
        for (i in 0 until navTabs.tabCount) {
            if (i == tab.position) { // 当前选中的tab，设置标题颜色为红色，背景为选中背景
                val textView = navTabs.getTabAt(i)?.customView?.findViewById<BazirimTextView>(R.id.tv) as TextView
                textView.setTextColor(ContextCompat.getColor(textView.context, R.color.red_ff3e3e)) // 设置标题颜色
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f) // 设置标题大小
                textView.gravity = Gravity.CENTER

                (textView.layoutParams as LinearLayout.LayoutParams).leftMargin = 10 // 标题左边距
                (textView.layoutParams as LinearLayout.LayoutParams).rightMargin = 10 // 标题右边距

                val llTab = navTabs.getTabAt(i)?.customView?.findViewById<LinearLayout>(R.id.llTab) as LinearLayout
                llTab.background =
                    ContextCompat.getDrawable(llTab.context, R.drawable.shape_search_item_bg) // 设置背景


            } else { // 未选中的tab，标题为白色，背景透明
                val textView = navTabs.getTabAt(i)?.customView?.findViewById<BazirimTextView>(R.id.tv) as TextView
                textView.setTextColor(ContextCompat.getColor(textView.context, com.veldadex.mobimarketsim.R.color.white)) // 设置标题颜色
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f) // 设置标题大小
                textView.gravity = Gravity.CENTER


                val llTab = navTabs.getTabAt(i)?.customView?.findViewById<LinearLayout>(R.id.llTab) as LinearLayout
                llTab.background = null // 设置背景
            }
        }
    }

    /**
     * Searches the ViewModel's list, which does not include the recommend entry, so match i maps
     * to page i+1; a cateId matching tabList[2] selects page 3.
     */
    fun scrollToCategory(cateId: String) {
        //跳转到指定分类
        var tabList = viewModel.tabList.value
        // A null or empty list leaves the pager where it is.
        if (tabList.isNullOrEmpty()) return
        for (i in 0 until tabList.size) {
            // The loop does not stop at a match, so with repeated ids the last matching page wins.
            if (TextUtils.equals(cateId + "", tabList[i].categoryId.toString())) {
                vpContent.setCurrentItem(i+1)
            }
        }
    }
}
