package com.kotlin.ui.goodsdetail.dialog.voucher.fragment

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.loadstatus.LoadStatusHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kingja.loadsir.core.LoadService
import com.kotlin.base.BaseVmFragment
import com.kotlin.common.paging.CommonLoadMoreView
import com.kotlin.common.paging.setLoadMoreStatus
import com.veldadex.mobimarketsim.R

/**
 * 商品详情优惠券弹窗：已领取的优惠券
 */
class AlreadyObtainVoucherListFragment : BaseVmFragment<VoucherListViewModel>() {

    companion object {
        private const val GOODS_ID_KEY = "goods_id_key"

        fun newInstance(goodsId: String): AlreadyObtainVoucherListFragment {
            return AlreadyObtainVoucherListFragment().apply {
                arguments = Bundle().apply { putString(GOODS_ID_KEY, goodsId) }
            }
        }
    }

    private lateinit var loadService: LoadService<Any>

    private val adapter = ObtainedVoucherAdapter()

    override fun getLayoutId(): Int = R.layout.fragment_goods_voucher_list

    override fun getViewModelClass(): Class<VoucherListViewModel> = VoucherListViewModel::class.java

    override fun initView() {
        val recyclerView = findViewById(R.id.rvGoodsVoucherList) as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(context)
        adapter.setLoadMoreView(CommonLoadMoreView())
        adapter.setOnLoadMoreListener({ viewModel.loadNextPage() }, recyclerView)
        recyclerView.adapter = adapter
        loadService = LoadStatusHelper.getLoadSir().register(recyclerView) {
            viewModel.loadVouchers()
        }
    }

    override fun observeViewModel() {
        viewModel.loadState.observe(viewLifecycleOwner) { LoadStatusHelper.showStatus(loadService, it) }
        viewModel.vouchers.observe(viewLifecycleOwner) { adapter.setNewData(it) }
        viewModel.pagedVouchers.observe(viewLifecycleOwner) { adapter.addData(it) }
        viewModel.pagingState.observe(viewLifecycleOwner) { adapter.setLoadMoreStatus(it) }
    }

    override fun loadData() {
        viewModel.loadVouchers()
    }

    private class ObtainedVoucherAdapter :
        BaseQuickAdapter<ObtainVoucherEntity, BaseViewHolder>(R.layout.item_goods_voucher) {
        override fun convert(helper: BaseViewHolder, item: ObtainVoucherEntity) {
            helper.setText(R.id.tvGoodsVoucherPrice, "¥" + item.voucherCutDownPrice)
                .setText(R.id.tvGoodsVoucherTitle, item.voucherTitle)
                .setText(R.id.tvGoodsVoucherDesc, item.voucherUseLimitDesc)
                .setText(R.id.tvGoodsVoucherTime, item.voucherTimeliness)
                .setGone(R.id.tvGoodsVoucherObtain, false)
        }
    }
}
