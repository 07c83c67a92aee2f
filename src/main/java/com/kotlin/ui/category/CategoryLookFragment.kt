/*
 * Shows a two-pane category browser: a left list of categories and a right staggered grid of
 * template widgets that the view model builds for the selected category, under a header with a
 * search box, a camera or voice search icon and an unread-message badge. initViews wires the
 * load-status wrapper and the right adapter's callbacks, initListeners wires the header,
 * observeData turns view-model LiveData into UI, and loadData starts the four loads. Clicks and
 * exposures are reported to BigDataReporter under the page name "category", and the search,
 * message and template clicks also store a token through saveCategoryId. Visibility changes pause
 * and resume page reporting and the right-grid exposure helper.
 */
package com.kotlin.ui.category

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.loadstatus.LoadStatusHelper
import com.kingja.loadsir.core.LoadService
import com.kotlin.base.BaseVmFragment
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.common.report.ExposureHelperFactory.createRecyclerViewExposureHelper
import com.kotlin.common.report.ExposureHelperFactory.createViewExposureHelper
import com.kotlin.page.FromPageInfo
import com.kotlin.report.PageReportData2
import com.kotlin.template.entity.TemplateCategoryBottomEntity
import com.kotlin.ui.category.adapter.CategoryLeftAdapter
import com.kotlin.ui.category.adapter.CategoryTemplateAdapter
import com.kotlin.ui.login.utils.LoginManager
import com.kotlin.ui.message.MessageCenterActivity
import com.kotlin.ui.search.activity.SearchActivity
import com.kotlin.utils.AppLog
import com.kotlin.utils.ImagePermissionUtils
import com.kotlin.utils.JumpConfig
import com.kotlin.utils.JumpRouter
import com.kotlin.utils.dpToPx
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.common.MyApplication
import com.veldadex.mobimarketsim.common.AppPrefs
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.report.BigDataReporter
import com.veldadex.mobimarketsim.selfview.popup.PicSelectPopup
import com.veldadex.mobimarketsim.ui.Main
import com.veldadex.mobimarketsim.utils.QiyuServiceHelper
import com.qiyukf.unicorn.api.UnreadCountChangeListener
import com.wp.exposure.RecyclerViewExposureHelper
import app.util.logTag
import app.loadstatus.LoadStatusHelper.getLoadSir
import kotlinx.android.synthetic.main.fragment_category_look.*

class CategoryLookFragment : BaseVmFragment<CategoryViewModel2>() {

    // Assigned in initViews; the categoryList observer and the layout callbacks use it, so
    // initViews has to run before any category data is delivered.
    private lateinit var rightAdapter: CategoryTemplateAdapter
    // Wraps clCategory. Its retry callback reloads only the categories, and the loadingState
    // observer pushes each status into it.
    private lateinit var loadService: LoadService<Any>
    // Stays null until initExposure runs, and every use goes through ?., so visibility or retry
    // calls made earlier do nothing.
    private var exposureHelper: RecyclerViewExposureHelper<in TemplateExposureReportData>? = null

    // Lazy so that the same listener instance is passed when registering in initListeners and
    // unregistering in onDestroyView. It ignores the unreadCount argument and asks the view model
    // to reload both counts.
    private val unreadListener by lazy<UnreadCountChangeListener> {
        object : UnreadCountChangeListener {
            override fun onUnreadCountChange(unreadCount: Int) {
                viewModel.loadUnreadMessages()
            }
        }
    }

    override fun getLayoutId() = R.layout.fragment_category_look

    override fun getViewModelClass() = CategoryViewModel2::class.java

    override fun initViews() {
        // Retrying from the error or empty state reloads the category list only; top image, search
        // words and unread counts are not refetched.
        loadService = getLoadSir().register(clCategory) {
            viewModel.loadCategories()
        }

        // The bottom margin is 49dp only when the host activity is Main and 0 in any other host.
        clRoot.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            bottomMargin = if (activity is Main) dpToPx(49f).toInt() else 0
        }

        // The back arrow is shown only inside CategoryLookActivity, which matches the ivBack
        // handler that finishes only that activity.
        ivBack.visibility = if (activity is CategoryLookActivity) View.VISIBLE else View.GONE

        // Both flags are read once here to pick the icon; the ivSearch handler reads them again at
        // click time.
        val searchStatus = AppPrefs.getInstance(context).radioSearchStatus
        val photoStatus = AppPrefs.getInstance(context).videoSearchStatus
        updateSearchIcons(searchStatus, photoStatus)

        rightAdapter = CategoryTemplateAdapter().also {
            rvRightCategory.adapter = it
        }
        // An empty jumpType opens SearchActivity with the category name, id and seat id taken from
        // dataMap (all null when dataMap is null); any other type goes through JumpRouter, tagged
        // with page "category" and the item's targetId. If the fragment has no context nothing
        // opens, but the click is still reported and saved.
        rightAdapter.setOnTemplateItemClick {
                jumpType, jumpUrl, dataMap, data ->
            if (jumpType.isEmpty()) {
                startActivity(Intent(context, SearchActivity::class.java).apply {
                    putExtra("categoryName", dataMap?.get("categoryName"))
                    putExtra("categoryId", dataMap?.get("categoryId"))
                    putExtra("fromPageSeatId", dataMap?.get("fromPageSeatId"))
                })
            } else {
                context?.let {
                    JumpRouter.jumpActivity(
                        it,
                        JumpConfig(
                            jumpType, jumpUrl, dataMap,
                            FromPageInfo("category", "", data.targetId)
                        )
                    )
                }
            }
            // 点击上报
            val eventId = data.eventId
            val eventType = data.eventType
            val targetType = data.targetType
            val targetName = data.targetName
            val targetId = data.targetId
            // The shared base map is extended with the item's own dataMap; keys that appear in
            // both take the item's value because putAll overwrites.
            val params = ReportHelper.getClickOrExposureDataMap()
            data.dataMap.let { params.putAll(it) }
            BigDataReporter.reportClickEvent(
                "category",
                eventId,
                eventType,
                targetId,
                targetName, targetType, params
            )
            // Stores the template's targetId as the pending token; a null or empty id leaves the
            // previous token in place.
            saveCategoryId(data.targetId)
        }

        // A retry inside the adapter makes the exposure helper re-check which items are visible.
        rightAdapter.setOnRetryClick {
            exposureHelper?.onScroll()
        }

        // Called once both click callbacks have been set.
        rightAdapter.finishInitialize()
    }

    override fun initListeners() {
        // true registers the listener; onDestroyView passes false with the same instance.
        QiyuServiceHelper.addUnReadCountListener(unreadListener, true)

        ivBack.setOnClickListener {
            (activity as? CategoryLookActivity)?.finish()
        }

        ivMessageIcon.setOnClickListener {
            // Only the navigation waits for login; the click report and the saved token happen at
            // once, whatever the login outcome.
            LoginManager.doAfterLoginComplete(requireContext()) {
                MessageCenterActivity.start(context, "category")
            }
            val params = ReportHelper.getClickOrExposureDataMap()
            BigDataReporter.reportClickEvent(
                "category",
                "click", "", "category_message", "", "", params
            )

            saveCategoryId("category_message")

        }

        ivSearch.setOnClickListener {
            // Camera search is checked before voice search, the same precedence as
            // updateSearchIcons. If neither flag is "1" the click does nothing.
            if (AppPrefs.getInstance(context).videoSearchStatus == "1") {
                val params = ReportHelper.getClickOrExposureDataMap()
                BigDataReporter.reportClickEvent(
                    "category",
                    "click", "", "photo_search", "", "", params
                )

                // Preloads the image selector before the picker popup is shown.
                com.donkingliang.imageselector.utils.ImageSelector.preload(context)
                val select = PicSelectPopup(activity)
                select.setPhotoClickListener(object : PicSelectPopup.PhotoClickListener {
                    override fun onPhotoClick() {
                        // The gallery and camera choices differ only in the code passed to
                        // pickImage, which is handed the host activity.
                        ImagePermissionUtils.pickImage(activity, 0x0010)
                    }
                })
                select.setTakePhotoListener(object : PicSelectPopup.TakePhotoListener {
                    override fun onTakePhotoClick() {
                        ImagePermissionUtils.pickImage(activity, 0x0001)
                    }
                })
                // The popup is anchored to titleContainer.
                select.showPopup(titleContainer)
                saveCategoryId("photo_search")

            } else if (AppPrefs.getInstance(context).radioSearchStatus == "1") {
                val params = ReportHelper.getClickOrExposureDataMap()
                BigDataReporter.reportClickEvent(
                    "category",
                    "click", "", "voice_search", "", "", params
                )

                // Voice mode opens the same search screen as the search box, seeded with the
                // keyword currently shown by the flipper.
                SearchActivity.start(
                    context,
                    null,
                    null,
                    null,
                    tvKeyWords.currentKeyWord
                )
                saveCategoryId("voice_search")

            }
        }

        // The text search box always opens SearchActivity, regardless of the camera or voice
        // flags.
        rlSearch.setOnClickListener {

            val params = ReportHelper.getClickOrExposureDataMap()
            BigDataReporter.reportClickEvent(
                "category",
                "click", "", "category_search", "", "", params
            )

            SearchActivity.start(
                context,
                null,
                null,
                null,
                tvKeyWords.currentKeyWord
            )

            saveCategoryId("category_search")
        }
    }

    override fun observeData() {
        // Every observer uses the fragment itself as lifecycle owner.
        viewModel.loadingState.observe(this, Observer { status ->
            LoadStatusHelper.showStatus(loadService, status)
        })

        viewModel.searchWords.observe(this, Observer { words ->
            with(tvKeyWords) {
                // switchTime is multiplied by 1000, so a value of 3 gives a 3000 delay between
                // keyword flips.
                setDelayTime(words.switchTime * 1000)
                setTexts(words.searchWords)
                startFlipping()
            }
        })

        // Each new list gets a fresh left adapter, and its click handler captures both that
        // adapter and this list.
        viewModel.categoryList.observe(this, Observer { list ->
            val leftAdapter = CategoryLeftAdapter(list)
            leftAdapter.setOnItemClick { item ->
                val items = leftAdapter.data
                // A null isSelect counts as unselected. Example: item 0 selected and item 2 tapped
                // gives oldIndex 0 and newIndex 2, so both rows are refreshed; tapping the
                // selected item gives equal indices and nothing happens.
                val oldIndex = items.indexOfFirst { it.isSelect == true }
                val newIndex = items.indexOfFirst { it.id == item.id }
                if (newIndex != oldIndex) {
                    if (oldIndex != -1) {
                        items[oldIndex].isSelect = false
                        leftAdapter.notifyItemChanged(oldIndex)
                    }
                    if (newIndex != -1) {
                        items[newIndex].isSelect = true
                        leftAdapter.notifyItemChanged(newIndex)
                    }
                    // 更新右侧分类树
                    val selectedCategory = list.firstOrNull { it.isSelect == true }
                    val widgets = viewModel.buildLeftCategoryItems(selectedCategory)
                    rightAdapter.setNewData(widgets)
                    // 滚动到顶部
                    rvRightCategory.post {
                        rvRightCategory.scrollToPosition(0)
                    }
                    // One-shot listener that removes itself on the first layout pass. It takes the
                    // largest last-visible position across the spans; with two spans showing [5,
                    // 6] and 10 items, 6 < 9, so a bottom entity is appended at index 10. When
                    // everything fits on screen no entity is added, and layout managers other than
                    // StaggeredGridLayoutManager are skipped.
                    rvRightCategory.viewTreeObserver.addOnGlobalLayoutListener(object :
                        ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            rvRightCategory.viewTreeObserver.removeOnGlobalLayoutListener(this)
                            val layoutManager = rvRightCategory?.layoutManager
                            if (layoutManager is StaggeredGridLayoutManager) {
                                val lastPosition = IntArray(layoutManager.spanCount).apply {
                                    layoutManager.findLastVisibleItemPositions(this)
                                }.max()!!
                                if (lastPosition < rightAdapter.data.size - 1) {
                                    rightAdapter.data.add(
                                        TemplateCategoryBottomEntity(true)
                                    )
                                    rightAdapter.notifyItemInserted(rightAdapter.data.size - 1)
                                }
                            }
                        }
                    })
                }
            }
            // The adapter is attached only after its click handler is set.
            rvLeftCategory.adapter = leftAdapter

            // 更新右侧分类树
            val selectedCategory = list.firstOrNull { it.isSelect == true }
            val widgets = viewModel.buildLeftCategoryItems(selectedCategory)
            rightAdapter.setNewData(widgets)
            rvRightCategory.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    rvRightCategory.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    val layoutManager = rvRightCategory?.layoutManager
                    if (layoutManager is StaggeredGridLayoutManager) {
                        val lastPosition = IntArray(layoutManager.spanCount).apply {
                            layoutManager.findLastVisibleItemPositions(this)
                        }.max()!!
                        if (lastPosition < rightAdapter.data.size - 1) {
                            rightAdapter.data.add(
                                TemplateCategoryBottomEntity(true)
                            )
                            rightAdapter.notifyItemInserted(rightAdapter.data.size - 1)
                        }
                    }
                }
            })
        })

        // Loads the header background from the view model's URL.
        viewModel.topImageUrl.observe(this, Observer { topImageUrl ->
            ivBackground.loadImage(topImageUrl)
        })

        // With a top image the icon is white and the badge is white with red text; without one,
        // the icon is black and the badge is red with white text. The badge shape uses the current
        // service count, read as 0 while unread counts have not loaded.
        viewModel.hasTopImage.observe(this, Observer { hadBg ->
            if (hadBg) {
                ivMessageIcon.setImageResource(R.drawable.icon_message_white)
                if ((viewModel.unreadMessage.value?.serviceUnreadMessageCount?:0) > 0) {
                    tvMessageNum.setBackgroundResource(R.drawable.shape_message_circle_white)
                } else {
                    tvMessageNum.setBackgroundResource(R.drawable.shape_no_message_white)
                }
                tvMessageNum.setTextColor(ContextCompat.getColor(requireContext(), R.color.red_eb1818))
            } else {
                ivMessageIcon.setImageResource(R.drawable.icon_message_black)
                if ((viewModel.unreadMessage.value?.serviceUnreadMessageCount?:0) > 0) {
                    tvMessageNum.setBackgroundResource(R.drawable.shape_message_circle_eb1818)
                } else {
                    tvMessageNum.setBackgroundResource(R.drawable.shape_no_message_red)
                }
                tvMessageNum.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        com.veldadex.mobimarketsim.R.color.white
                    )
                )
            }
        })

        // Visibility uses the sum of both counts, but the size and text use the service count
        // alone. Example: service 0 and business 3 shows a 10dp dot with no text; service 5 shows
        // a wrap-content badge reading "5".
        viewModel.unreadMessage.observe(this, Observer { unread ->
            tvMessageNum.visibility =
                if (unread.serviceUnreadMessageCount + unread.businessUnreadMessageCount > 0) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            tvMessageNum.updateLayoutParams<ViewGroup.LayoutParams> {
                val size = if (unread.serviceUnreadMessageCount == 0) {
                    dpToPx(10f).toInt()
                } else {
                    ViewGroup.LayoutParams.WRAP_CONTENT
                }
                width = size
                height = size
            }
            // The same styling as the hasTopImage observer, so the badge is right whichever of the
            // two values changes last.
            if (viewModel.hasTopImage.value == true) {
                if (unread.serviceUnreadMessageCount > 0) {
                    tvMessageNum.setBackgroundResource(R.drawable.shape_message_circle_white)
                } else {
                    tvMessageNum.setBackgroundResource(R.drawable.shape_no_message_white)
                }
                tvMessageNum.setTextColor(ContextCompat.getColor(requireContext(), R.color.red_eb1818))
            } else {
                if (unread.serviceUnreadMessageCount > 0) {
                    tvMessageNum.setBackgroundResource(R.drawable.shape_message_circle_eb1818)
                } else {
                    tvMessageNum.setBackgroundResource(R.drawable.shape_no_message_red)
                }
                tvMessageNum.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        com.veldadex.mobimarketsim.R.color.white
                    )
                )
            }
            // Counts above 100 show "..."; exactly 100 still shows "100".
            if (unread.serviceUnreadMessageCount > 0) {
                tvMessageNum.text =
                    if (unread.serviceUnreadMessageCount > 100) "..." else unread.serviceUnreadMessageCount.toString()
            } else {
                tvMessageNum.text = ""
            }
        })
    }

    // Sets up exposure tracking for the search box and the right grid; the grid helper is stored
    // for the visibility and retry hooks.
    override fun initExposure() {
        val searchParams = ReportHelper.getClickOrExposureDataMap()
        // Attaches the search box's exposure payload, with the same page-wide base map that click
        // reports use.
        rlSearch.setExposureBindData(
            TemplateExposureReportData(
                "exposure", "category_search", "", "", searchParams, true
            )
        )
        // rlSearch is the only view watched by this helper.
        val notLeaveParentList = arrayListOf<View>(rlSearch)
        createViewExposureHelper<TemplateExposureReportData>(notLeaveParentList, this) { data, _, isExpose ->
            AppLog.info(
                logTag(),
                "$data ${if (isExpose) "" else ""}"
            )
            BigDataReporter.reportTemplateExposure(
                isExpose,
                "category",
                data
            )
        }

        // 右侧模板组件曝光
        exposureHelper = createRecyclerViewExposureHelper(
            rvRightCategory, this
        ) { data, _, isExpose ->
            if (isExpose) {
                AppLog.warn(logTag(), "$data")
            } else {
                AppLog.warn(logTag(), "$data")
            }
            // Every start and end of exposure of a right-grid item is reported, with isExpose
            // telling which.
            BigDataReporter.reportTemplateExposure(
                isExpose,
                "category",
                data
            )
        }
    }

    // Ignores null or empty tokens; otherwise the newest click overwrites
    // MyApplication.pendingToken.
    private fun saveCategoryId(token: String?) {
        if (!TextUtils.isEmpty(token)) {
            MyApplication.pendingToken = token
        }
    }

    // Starts the four independent loads, each answered through the LiveData observed in
    // observeData.
    override fun loadData() {
        viewModel.loadTopImage()
        viewModel.loadSearchWords()
        viewModel.loadUnreadMessages()
        viewModel.loadCategories()
    }

    override fun onUserInvisible() {
        super.onUserInvisible()
        pauseReporting()
    }

    override fun onUserVisible() {
        super.onUserVisible()
        resumeReporting()
    }

    // Pauses grid exposure, ends the category page report, then calls postPageStart for the same
    // page name.
    private fun pauseReporting() {
        exposureHelper?.onInvisible()
        BigDataReporter.endPageReport("category")
        BigDataReporter.postPageStart("category")
    }

    // Starts a fresh category page report with the page parameter map, then resumes grid exposure.
    private fun resumeReporting() {
        val pageParams = ReportHelper.getPageReportDataMap("category")
        // 初始化页面报数并上报
        BigDataReporter.startPageReport(
            PageReportData2(
                "category",
                "",
                "category",
                pageParams
            )
        )
        exposureHelper?.onVisible()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // false removes the listener added in initListeners; the lazy delegate makes it the same
        // object.
        QiyuServiceHelper.addUnReadCountListener(unreadListener, false)
    }

    // "1" enables a mode, and camera wins when both are on: with radioSearch "1" and vedioSearch
    // "1" the camera icon is shown.
    fun updateSearchIcons(radioSearch: String, vedioSearch: String) {
        // 根据搜索状态设置图标
        if (vedioSearch == "1") {
            ivSearch.visibility = View.VISIBLE
            ivSearch.setImageResource(R.drawable.ic_gary_camera)
        } else if (radioSearch == "1") {
            ivSearch.visibility = View.VISIBLE
            ivSearch.setImageResource(R.drawable.ic_gray_voice)
        } else {
            // 拍照搜索和语音搜索都未开启时，隐藏搜索按钮
            ivSearch.visibility = View.GONE
        }
    }

    companion object {
        /**
         * Plain factory with no arguments.
         */
        fun createFragment(): CategoryLookFragment {
            return CategoryLookFragment()
        }
    }
}
