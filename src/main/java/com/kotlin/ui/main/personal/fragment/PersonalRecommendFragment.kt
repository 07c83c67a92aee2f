/*
 * Shows recommended goods in a two-column staggered grid and pages through them with
 * PersonalRecommendViewModel. initView registers on the EventBus, builds the adapter with
 * load-more, item-click and checked-change handlers, and sets up the list. observeData then maps
 * the view model's LiveData onto the adapter's footer, its data and an empty-state placeholder.
 * loadData asks for the first page, and a login-change event resets the page counter and reloads,
 * so the next result replaces the list instead of appending to it.
 */
package com.kotlin.ui.main.personal.fragment

import android.view.View
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import app.util.onlyAnnotationFieldToMap
import com.facebook.drawee.backends.pipeline.Fresco
import com.kotlin.base.BaseVmFragment
import com.kotlin.common.paging.CommonLoadMoreView
import com.kotlin.common.paging.LastItemInBottomDecoration
import com.kotlin.common.paging.setLoadMoreStatus
import com.kotlin.page.FromPageInfo
import com.kotlin.ui.goodsdetail.GoodsDetailActivity
import com.kotlin.ui.goodsdetail.entity.GoodsDetailLoadingFrameworkEntity
import com.kotlin.ui.main.personal.fragment.goods.PersonalGoodsAdapter
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportManager
import com.veldadex.mobimarketsim.common.AppPrefs
import com.veldadex.mobimarketsim.event.Placeholder
import com.veldadex.mobimarketsim.report.model.ClickReportData
import com.veldadex.mobimarketsim.selfview.recyclerview.staggered.StaggeredRecyclerView
import com.veldadex.mobimarketsim.ui.Main
import com.veldadex.mobimarketsim.ui.shoppingcart.events.CartSyncEvent
import com.veldadex.mobimarketsim.utils.DisplayUtils
import app.decoration.ExposureGoodsDecoration
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PersonalRecommendFragment : BaseVmFragment<PersonalRecommendViewModel>() {

    /**
     * Built in initView; the observers in observeData call it, so it has to exist before any of
     * the view model's LiveData emits.
     */
    private lateinit var adapter: PersonalGoodsAdapter

    private var isOperateShared: Boolean = false

    override fun getLayoutId(): Int = R.layout.fragment_personal_recommend

    override fun getViewModelClass(): Class<PersonalRecommendViewModel> = PersonalRecommendViewModel::class.java

    override fun initView() {
        super.initView()
        EventBus.getDefault().register(this)
        // Captures the login state once, when the view is created; later login changes arrive
        // through onLoginStatusChangeEvent.
        isOperateShared = AppPrefs.getInstance(context).isLoggedIn

        adapter = PersonalGoodsAdapter().apply {
            setLoadMoreView(CommonLoadMoreView())
            setOnLoadMoreListener({
                // hasMore comes from the last page response, so once the view model has reported
                // END no further request is made.
                if (viewModel.hasMore) {
                    viewModel.loadPage()
                }
            }, requireView().findViewById<RecyclerView>(R.id.rvCollectList))
            requireView().findViewById<StaggeredRecyclerView>(R.id.rvRecommend).adapter = this
            // Checked-state changes of items go to ReportTemplateHandler, which picks one of two
            // template reports by the boolean.
            setCheckedChangeListener(ReportTemplateHandler)

            // 点击事件
            setItemClickListener { item ->
                GoodsDetailActivity.start(
                    requireContext(),
                    item.goodsId,
                    FromPageInfo("recommend_center", "0", item.seatId),
                    GoodsDetailLoadingFrameworkEntity(item.goodsImageUrl, item.goodsName)
                )
                // 上报点击数据
                ReportManager.getInstance().reportClickEvent(
                    ClickReportData(
                        "center",
                        item.seatId,
                        "RECOMMEND_CENTER",
                        item.goodsId,
                        item.goodsName,
                        "goods",
                        item.onlyAnnotationFieldToMap()
                    )
                )
            }
            finishInitialize()
        }

        requireView().findViewById<StaggeredRecyclerView>(R.id.rvRecommend).apply {
            addItemDecoration(LastItemInBottomDecoration())
            addItemDecoration(ExposureGoodsDecoration())
            // With no item animator, replacing or appending data redraws cells without change
            // animations.
            itemAnimator = null
            layoutManager = androidx.recyclerview.widget.StaggeredGridLayoutManager(2, androidx.recyclerview.widget.StaggeredGridLayoutManager.VERTICAL)
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // Only the idle state resumes Fresco; dragging or settling asks the host
                    // activity to release resources, and the safe cast skips that step when the
                    // host is not Main.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // 恢复Fresco图片加载
                        Fresco.getImagePipeline().resume()
                    } else {
                        (activity as? Main)?.releaseResources()
                    }
                    super.onScrollStateChanged(recyclerView, newState)
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    // 滚动到底部事件
                    if (recyclerView.canScrollVertically(1)) {
                    }
                }
            })
        }

    }

    override fun observeData() {
        // Each LoadMoreStatus from the view model sets the adapter's load-more footer, including
        // ERROR after a failed request.
        viewModel.pagingState.observe(this) { pagingState ->
            adapter.setLoadMoreStatus(pagingState)
        }

        // pageNum has already been advanced when this fires, so 1 means the first page: after a
        // login reset pageNum goes from 0 to 1 and the list is replaced, while page 2 is appended.
        viewModel.recommendGoods.observe(this) { list ->
            if (viewModel.pageNum == 1) {
                adapter.setNewData(list)
            } else {
                adapter.addData(list)
            }
        }
        viewModel.loading.observe(this){
            // true is posted only when the first page comes back empty; false is posted at the
            // start of every request, which hides the placeholder again.
            if (it == true){
                // 首页无数据时显示空布局
                requireView().findViewById<NestedScrollView>(R.id.nsRecommend).visibility = View.VISIBLE
                // Stretches the placeholder's filler to the screen height minus 165 dp.
                requireView().findViewById<LinearLayout>(R.id.llUseless).layoutParams.height = DisplayUtils.getScreenHeight(requireActivity())- DisplayUtils.dp2px(requireContext(),165f)
            }else if (it == false){
                requireView().findViewById<NestedScrollView>(R.id.nsRecommend).visibility = View.GONE
            }
        }

    }


    override fun loadData() {
        super.loadData()
        viewModel.loadPage()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the register call in initView, so a recreated view registers again without a
        // duplicate subscription.
        EventBus.getDefault().unregister(this)
    }

    /**
     * 清除个人中心数据事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onClearPersonalEvent(event: Placeholder?) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginStatusChangeEvent(event: CartSyncEvent?) {
        // Resetting to 0 makes the next request fetch page 1, and the recommendGoods observer then
        // replaces the list with the fresh results.
        viewModel.pageNum = 0
        viewModel.loadPage()
    }

    companion object {
        fun newInstance(): PersonalRecommendFragment {
             return PersonalRecommendFragment()
        }

        private const val PAGE_SIZE = 10
    }


    fun loadMore() {
    }
}
