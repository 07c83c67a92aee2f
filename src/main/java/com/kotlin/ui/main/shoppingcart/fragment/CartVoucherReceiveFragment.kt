package com.kotlin.ui.main.shoppingcart.fragment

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
import com.kotlin.ui.goodsdetail.dialog.voucher.fragment.ObtainVoucherEntity
import com.veldadex.mobimarketsim.R

/**
 * 购物车优惠券弹窗：已领取的优惠券（第二页）
 */
class CartVoucherReceiveFragment : BaseVmFragment<CartVoucherViewModel>() {

    companion object {
        private const val GOODS_ID_KEY = "goods_id_key"

        fun newInstance(goodsId: String): CartVoucherReceiveFragment {
            return CartVoucherReceiveFragment().apply {
                arguments = Bundle().apply { putString(GOODS_ID_KEY, goodsId) }
            }
        }
    }

    private lateinit var loadService: LoadService<Any>

    private val adapter = ReceivedVoucherAdapter()

    private val goodsId: String
        get() = arguments?.getString(GOODS_ID_KEY) ?: ""

    override fun getLayoutId(): Int = R.layout.fragment_goods_voucher_list

    override fun getViewModelClass(): Class<CartVoucherViewModel> = CartVoucherViewModel::class.java

    override fun initView() {
        val recyclerView = findViewById(R.id.rvGoodsVoucherList) as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(context)
        adapter.setLoadMoreView(CommonLoadMoreView())
        adapter.setOnLoadMoreListener({ viewModel.loadNextPage(goodsId) }, recyclerView)
        recyclerView.adapter = adapter
        loadService = LoadStatusHelper.getLoadSir().register(recyclerView) {
            viewModel.loadVouchers(cartIds = goodsId)
        }
    }

    override fun observeViewModel() {
        viewModel.state.observe(viewLifecycleOwner) { LoadStatusHelper.showStatus(loadService, it) }
        viewModel.vouchers.observe(viewLifecycleOwner) { adapter.setNewData(it) }
        viewModel.pagedVouchers.observe(viewLifecycleOwner) { adapter.addData(it) }
        viewModel.loadStatus.observe(viewLifecycleOwner) { adapter.setLoadMoreStatus(it) }
    }

    override fun loadData() {
        viewModel.loadVouchers(cartIds = goodsId)
    }

    private class ReceivedVoucherAdapter :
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
