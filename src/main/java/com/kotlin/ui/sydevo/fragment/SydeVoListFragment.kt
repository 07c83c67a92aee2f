/*
 * Shows one category's goods as a paged, single-column list inside a host activity, loading
 * through a view model and mirroring its LiveData back into the views. newInstance packs the
 * category id, name and position into arguments. initData reads them, registers the load-status
 * page and builds the adapter; loadData then starts the first fetch, since loading is lazy.
 * observeData routes load state, refresh, paging results and collect outcomes into the refresh
 * layout, the adapter and dialogs. A collect tap stores the tapped item in collectionSydeVo, so
 * the result observers can update that item in place later.
 */
package com.kotlin.ui.sydevo.fragment

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.loadstatus.LoadStatusHelper
import app.util.ContextUtils
import app.util.logTag
import com.kingja.loadsir.core.LoadService
import com.kotlin.base.BaseVmFragment
import com.kotlin.common.bus.LiveEventBusHelper
import com.kotlin.common.dialog.ExposureDialog
import com.kotlin.common.entity.NormalOperateResultEntity
import com.kotlin.common.paging.CommonLoadMoreView
import com.kotlin.common.paging.LastItemInBottomDecoration
import com.kotlin.common.paging.setLoadMoreStatus
import com.kotlin.common.paging.setRefreshing
import com.kotlin.common.providers.entity.GoodsDetailItem
import com.kotlin.common.report.ExposureHelperFactory
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.page.FromPageInfo
import com.kotlin.ui.sydevo.SydeVoListActivity
import com.kotlin.ui.sydevo.adapter.SydeVoMultiAdapter
import com.kotlin.utils.AppLog
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.report.BigDataReporter
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshView
import com.veldadex.mobimarketsim.ui.sydevo.SydeVoDetailActivity
import com.veldadex.mobimarketsim.utils.DialogUtils
import com.veldadex.mobimarketsim.utils.TurntableRequester
import com.wp.exposure.RecyclerViewExposureHelper
import app.loadstatus.LoadContentStatus
import app.loadstatus.LoadStatusHelper.getLoadSir

class SydeVoListFragment : BaseVmFragment<SydeVoViewModel>() {
    
    /**
     * Set only in initData; the load-state observer reads it, so that observer must not fire
     * before initData has run.
     */
    private lateinit var loadService: LoadService<Any>

    /**
     * Assigned only in initExposure, which builds it around the rvSydeVo list.
     */
    private var exposureHelper: RecyclerViewExposureHelper<in TemplateExposureReportData>? = null
    
    /**
     * Stays empty until initData; sent as cateId with every fetch and as cate_id to the detail
     * screen.
     */
    private var cartId: String = ""
    /**
     * Sent as listType with every fetch; in retry and load-more a value of 0 also turns off
     * refresh loading.
     */
    private var position: Int = 0
    private var cartName: String = ""
    
    private lateinit var adapter: SydeVoMultiAdapter
    private val pageName = "good_stuff"

    /**
     * Cleared after the first onResume, so the app bar adjustment runs once per fragment instance,
     * not on each return to the page.
     */
    private var isFirstResume = true

    companion object {
        private const val CART_ID_KEY = "cart_id"
        private const val POSITION_KEY = "position"
        private const val CART_NAME_KEY = "cart_name"
        /**
         * Not an argument key: it is the page key passed with exposure and click reports.
         */
        private const val GOOD_STUFF_KEY = "good_stuff"

        /**
         * A null id or name is stored as given and becomes an empty string when initData reads it
         * back.
         */
        fun newInstance(cartId: String?, cartName: String?, position: Int): SydeVoListFragment {
            val fragment = SydeVoListFragment()
            val args = Bundle()
            args.putString(CART_ID_KEY, cartId)
            args.putInt(POSITION_KEY, position)
            args.putString(CART_NAME_KEY, cartName)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onResume() {
        super.onResume()
        // 仅在首次可见时通知所在的Activity
        if (isFirstResume) {
            // The type check makes this a no-op when the fragment is hosted by any other activity.
            if (activity is SydeVoListActivity) {
                (activity as SydeVoListActivity).adjustAppBarOffset()
            }
            isFirstResume = false
        }
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * 初始化曝光回调,进行埋点
     */
    override fun initExposure() {
        super.initExposure()
        // The callback fires both when an item enters view (inExposure true) and when it leaves;
        // both cases are reported with that flag, under GOOD_STUFF_KEY.
        exposureHelper =
            ExposureHelperFactory.createRecyclerViewExposureHelper(
                requireView().findViewById<RecyclerView>(R.id.rvSydeVo),
                this
            ) { bindExposureData: TemplateExposureReportData, _: Int, inExposure: Boolean ->
                if (inExposure) {
                    AppLog.instance.warn(this.logTag(), "$bindExposureData")
                } else {
                    AppLog.instance.warn(this.logTag(), "$bindExposureData")
                }

                BigDataReporter.reportTemplateExposure(
                    inExposure, GOOD_STUFF_KEY, bindExposureData
                )
            }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_fine_goods_list
    }

    override fun getViewModelClass(): Class<SydeVoViewModel> {
        return SydeVoViewModel::class.java
    }

    override fun initListener() {
        requireView().findViewById<XRefreshView>(R.id.refreshLayout).setXRefreshViewListener(object :
            XRefreshView.SimpleXRefreshListener() {
            override fun onRefresh(isPullDown: Boolean) {
                // Only pull-down reloads the first page, and it always asks for refresh loading to
                // be shown, whatever the position.
                if (isPullDown) {
                    viewModel.fetchGoodsList(isRefresh = true, cateId = cartId, showRefreshLoading = true, listType = position)
                }
            }
        })
    }

    override fun initData() {
        // 从参数中获取分类ID
        cartId = arguments?.getString(CART_ID_KEY) ?: ""
        // 从参数中获取分类名称
        cartName = arguments?.getString(CART_NAME_KEY) ?: ""
        // getInt yields 0 when the key is absent, so a missing position and missing arguments both
        // end up as 0.
        position = arguments?.getInt(POSITION_KEY) ?: 0

        // 初始化加载状态页面
        loadService = getLoadSir().register(
            requireView().findViewById<RecyclerView>(R.id.rvSydeVo)) { _ ->
            viewModel.fetchGoodsList(isRefresh = true, cateId = cartId, showRefreshLoading = position != 0, listType = position)
        }
        
        // 初始化RecyclerView
        requireView().findViewById<RecyclerView>(R.id.rvSydeVo).apply {
            // One span in a vertical staggered grid gives a plain single-column list.
            layoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
            // With no item animator, the notifyItemChanged calls from updateCollectedItems redraw
            // rows without a change animation.
            itemAnimator = null
            addItemDecoration(LastItemInBottomDecoration())
        }
        
        // 设置适配器
        val goodsAdapter = SydeVoMultiAdapter(ArrayList())
        goodsAdapter.apply {
            // Load-more is triggered early, once the list is within 5 items of its end.
            setPreLoadNumber(5)
            setLoadMoreView(CommonLoadMoreView())
            setOnLoadMoreListener({
                viewModel.fetchGoodsList(isRefresh = false, cateId = cartId, showRefreshLoading = position != 0, listType = position)
            }, requireView().findViewById<RecyclerView>(R.id.rvSydeVo))
            
            // 设置item点击监听器
            goodsClickListener = {
                collectionSydeVo = it
                if (it.sortIndex == 0) {//sortIndex 是否收藏，0=未收藏， 1=收藏
                    // The toggle follows sortIndex; the item was stored just before so the result
                    // observer can find it by goodsId.
                    viewModel.collectGoods(it.goodsId, FromPageInfo(pageName, cartId, it.goodsSeatId))
                } else {
                    viewModel.uncollectGoods(it.goodsId)
                }

            }
            // Reports the click with the goods and common ids first, then opens the detail screen
            // with goods, seat and category ids.
            jumpDetailListener = {
                BigDataReporter.reportClickEvent(GOOD_STUFF_KEY,"click","","" + it.seatId,"" + it.goodsNameHan,"", ReportHelper.getClickOrExposureMap().apply {
                    put("goods_id", it.goodsId)
                    put("goods_commonid", it.goodsCommonId)
                })
                val context = requireContext()
                val intent = Intent(requireActivity(), SydeVoDetailActivity::class.java)
                intent.putExtra("goods_id", it.goodsId)
                intent.putExtra("seat_id", it.seatId)
                intent.putExtra("cate_id", cartId)
                context.startActivity(intent)
            }
            
            // 设置关键词点击监听器
            keywordClickListener = {
                if (activity is SydeVoListActivity) {
                    (activity as SydeVoListActivity).scrollToCategory(it)
                }
            }
        }
        
        // 设置适配器到视图
        requireView().findViewById<RecyclerView>(R.id.rvSydeVo).adapter = goodsAdapter
        goodsAdapter.finishInitialize()
        // The field is set only here; the paging and list observers use it, so they depend on
        // initData having run.
        adapter = goodsAdapter
    }
    
    // initData reads the category and position from the arguments, so the list loads on the first resume, after it.
    override fun isLazyLoad(): Boolean = true

    override fun loadData() {
        // Unlike retry and pull-down, the first load never asks for refresh loading, whatever the
        // position.
        viewModel.fetchGoodsList(isRefresh = true, cateId = cartId, showRefreshLoading = false, listType = position)
    }

    override fun observeData() {
        // 加载状态
        viewModel.loadState.observe(viewLifecycleOwner) { status ->
            requireView().findViewById<XRefreshView>(R.id.refreshLayout).setPullRefreshEnable(status == LoadContentStatus.SUCCESS)
            // Switches the page wrapped by loadService to the view for this status.
            LoadStatusHelper.showStatus(loadService, status)
        }
        
        // 刷新状态
        viewModel.refreshLoading.observe(viewLifecycleOwner) { refreshing ->
            requireView().findViewById<XRefreshView>(R.id.refreshLayout).setRefreshing(refreshing)
        }
        
        // 加载更多状态
        viewModel.pagingState.observe(viewLifecycleOwner) { status ->
            adapter.setLoadMoreStatus(status)
        }
        
        // 刷新数据列表
        viewModel.refreshGoodsList.observe(viewLifecycleOwner) { items ->
            // 检查 RecyclerView 是否正在 layout 中
            val recyclerView = requireView().findViewById<RecyclerView>(R.id.rvSydeVo)
            // RecyclerView throws if its adapter changes during a layout pass, so the update is
            // posted until that pass ends.
            if (recyclerView.isComputingLayout) {
                // 延迟到下一个 UI 更新周期
                recyclerView.post {
                    // setNewData replaces the whole list, which suits a first-page result.
                    adapter.setNewData(items)
                }
            } else {
                adapter.setNewData(items)
            }

            requireView().findViewById<XRefreshView>(R.id.refreshLayout).setBackgroundColor(Color.parseColor(""))

        }
        
        // 追加加载更多数据
        viewModel.loadMoreGoodsList.observe(viewLifecycleOwner) { newItems ->
            // 检查 RecyclerView 是否正在 layout 中
            val recyclerView = requireView().findViewById<RecyclerView>(R.id.rvSydeVo)
            if (recyclerView.isComputingLayout) {
                // 延迟到下一个 UI 更新周期
                recyclerView.post {
                    // addData appends the page below the items already shown.
                    adapter.addData(newItems)
                }
            } else {
                adapter.addData(newItems)
            }
        }
        //加载更多时弹框
        viewModel.loadingMore.observe(viewLifecycleOwner) { status ->
            if(status) {
                // A load-more shows a cancelable dialog until loadingMore turns false and
                // dismisses it.
                DialogUtils.showCancelableDialog(requireContext(),true)
            }else {
                DialogUtils.dismissDialog()
            }
        }
        // On success this shows a toast, posts personal_need_refresh on the bus, checks for a
        // turntable dialog and marks the item collected; a failed result does nothing here.
        viewModel.addGoodsResult.observe(viewLifecycleOwner) { status: NormalOperateResultEntity ->
            if (status.operateSuccess) {
                ContextUtils.showToastById(requireContext(), R.string.collect_success)
                LiveEventBusHelper.post("personal_need_refresh", true)
                showOperateDialog()
                updateCollectedItems(true)
            }
        }

        // Only a successful removal clears the item's collected state locally; failures leave the
        // row as it is.
        viewModel.removeGoodsResult.observe(viewLifecycleOwner) { status: NormalOperateResultEntity ->
            if (status.operateSuccess) {
                ContextUtils.showToastById(requireContext(), R.string.cancel_collect_success)
                updateCollectedItems(false)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun showOperateDialog(){
        // The dialog appears only when the request returns code 1.
        TurntableRequester.create(requireContext()).fetchTurntableActivities("3"){ code, bean ->
            if (code == 1){
                val dialog = ExposureDialog(requireContext(),bean)
                // Skips showing when the activity is finishing, since the callback may arrive
                // after the user has left.
                if (!requireActivity().isFinishing) {
                    dialog.show()
                }
            }
        }
    }

    /**
     * Set on each collect tap and read by updateCollectedItems, so a result must follow a tap or
     * this lateinit read throws.
     */
    private lateinit var collectionSydeVo: GoodsDetailItem

    /**
     * 更新选择商品本地列表
     */
    private fun updateCollectedItems(selected: Boolean) {
        // Every row whose goodsId string matches the stored item is updated, so duplicates of one
        // product change together.
        val data = adapter?.data
        data?.forEachIndexed { index, item ->
            if (item is GoodsDetailItem && TextUtils.equals(item.goodsId.toString(), collectionSydeVo.goodsId.toString())) {
                if (selected) {
                    // Collecting sets the flag and raises the count, e.g. quantity 10 becomes 11;
                    // uncollecting reverses both, 11 back to 10.
                    item.sortIndex = 1
                    item.quantity += 1
                } else {
                    item.sortIndex = 0
                    item.quantity -= 1
                }
                // 检查 RecyclerView 是否正在 layout 中
                val recyclerView = requireView().findViewById<RecyclerView>(R.id.rvSydeVo)
                // Same layout-pass guard as the list observers, applied per changed row.
                if (recyclerView.isComputingLayout) {
                    // 延迟到下一个 UI 更新周期
                    recyclerView.post {
                        adapter.notifyItemChanged(index)
                    }
                } else {
                    adapter.notifyItemChanged(index)
                }
            }
        }
    }


    fun setRefreshScrollEnabled(isEnabled: Boolean) {
        // Looks the layout up through the nullable view, so the call does nothing when the view is
        // not created or has no refreshLayout.
        val xRefreshView: XRefreshView? = view?.findViewById<XRefreshView>(R.id.refreshLayout)
        if (xRefreshView != null) {
            xRefreshView.setCanScrollLayout(isEnabled)
        }
    }
}
