package com.kotlin.ui.myvoucher.fragment

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.loadstatus.LoadContentStatus
import app.loadstatus.LoadStatusHelper
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kotlin.base.BaseVmFragment
import com.kotlin.common.paging.CommonLoadMoreView
import com.kotlin.common.paging.setLoadMoreStatus
import com.kotlin.common.paging.setRefreshing
import com.kotlin.page.FromPageInfo
import com.kotlin.ui.myvoucher.MyVoucherActivity
import com.kotlin.ui.myvoucher.fragment.adapter.VoucherAdapter
import com.kotlin.utils.JumpConfig
import com.kotlin.utils.JumpRouter
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshView

/**
 * 我的优惠券列表页（未使用 / 已使用 / 已过期），由 MyVoucherActivity 按类型创建
 */
class MyVoucherListFragment : BaseVmFragment<VoucherListViewModel>() {

    companion object {
        private const val VOUCHER_TYPE_KEY = "voucher_type_key"

        fun newInstance(voucherType: String) = MyVoucherListFragment().apply {
            arguments = Bundle().apply { putString(VOUCHER_TYPE_KEY, voucherType) }
        }
    }

    private lateinit var mLoadService: LoadService<Any>

    private var adapter: VoucherAdapter? = null

    private val voucherType: String
        get() = arguments?.getString(VOUCHER_TYPE_KEY) ?: MyVoucherActivity.TYPE_NOT_USE

    override fun getViewModelClass(): Class<VoucherListViewModel> = VoucherListViewModel::class.java

    override fun getLayoutId(): Int = R.layout.fragment_my_voucher_list

    override fun initView() {
        val rvVoucherList = requireView().findViewById<RecyclerView>(R.id.rvVoucherList)
        mLoadService = LoadStatusHelper.getLoadSir().register(
            requireView().findViewById(R.id.refreshLayout),
            Callback.OnReloadListener {
                viewModel.loadVouchers(VoucherListViewModel.REFRESH, voucherType)
            }
        )
        // Listeners are set before finishInitialize, because the providers copy them when registered.
        adapter = VoucherAdapter().apply {
            platformClickListener = { jump(it.voucherJumpTargetType, it.voucherJumpTargetValue) }
            platformChildClickListener = { jump(it.voucherJumpTargetType, it.voucherJumpTargetValue) }
            categoryClickListener = { jump(it.voucherJumpTargetType, it.voucherJumpTargetValue) }
            categoryChildClickListener = { jump(it.voucherJumpTargetType, it.voucherJumpTargetValue) }
            goodsClickListener = { jump(it.voucherJumpTargetType, it.voucherJumpTargetValue) }
            goodsChildClickListener = { jump(it.voucherJumpTargetType, it.voucherJumpTargetValue) }
            // 已使用、已过期的券点击即删除
            disableClickListener = { viewModel.deleteVoucher(it.voucherId) }
            finishInitialize()
            setLoadMoreView(CommonLoadMoreView())
            setOnLoadMoreListener({ viewModel.loadMoreVouchers(voucherType) }, rvVoucherList)
        }
        rvVoucherList.adapter = adapter
    }

    private fun jump(targetType: String, targetValue: String?) {
        if (targetType.isEmpty()) return
        JumpRouter.jumpActivity(
            requireContext(),
            JumpConfig(targetType, targetValue, null, FromPageInfo("my_coupons", "", ""))
        )
    }

    override fun initListener() {
        requireView().findViewById<XRefreshView>(R.id.refreshLayout).setXRefreshViewListener(
            object : XRefreshView.SimpleXRefreshListener() {
                override fun onRefresh(isPullDown: Boolean) {
                    // Only a pull by the user reloads; setRefreshing(true) also calls back here.
                    if (isPullDown) {
                        viewModel.loadVouchers(VoucherListViewModel.SILENT_LOAD, voucherType)
                    }
                }
            }
        )
    }

    override fun observeViewModel() {
        viewModel.pageState.observe(this, Observer {
            LoadStatusHelper.showStatus(mLoadService, it)
            if (it != LoadContentStatus.DEFAULT_LOADING) {
                requireView().findViewById<XRefreshView>(R.id.refreshLayout).setRefreshing(false)
            }
        })
        viewModel.refreshing.observe(this, Observer {
            requireView().findViewById<XRefreshView>(R.id.refreshLayout).setRefreshing(it)
        })
        viewModel.refreshItems.observe(this, Observer {
            adapter?.setNewData(it.toMutableList())
        })
        viewModel.loadMoreItems.observe(this, Observer {
            adapter?.addData(it)
        })
        viewModel.pagingStatus.observe(this, Observer {
            adapter?.setLoadMoreStatus(it)
        })
        viewModel.deleteResult.observe(this, Observer {
            if (it.operateSuccess) {
                LiveEventBus.get("delete_voucher_success", Boolean::class.java).post(true)
                viewModel.loadVouchers(VoucherListViewModel.SILENT_LOAD, voucherType)
            }
        })
        // MyVoucherActivity posts this on every onStart, so each page reloads when the screen returns.
        LiveEventBus.get("my_voucher_list_need_refresh", Boolean::class.java).observe(this, Observer {
            viewModel.loadVouchers(VoucherListViewModel.SILENT_LOAD, voucherType)
        })
    }

    override fun loadData() {
        viewModel.loadVouchers(VoucherListViewModel.REFRESH, voucherType)
    }
}
