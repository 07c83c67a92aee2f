package com.kotlin.ui.main.shoppingcart.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.loadstatus.LoadStatusHelper
import app.util.ContextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kingja.loadsir.core.LoadService
import com.kotlin.api.domain.goods.goodsdetail.VoucherEntity
import com.kotlin.base.BaseVmFragment
import com.kotlin.common.paging.CommonLoadMoreView
import com.kotlin.common.paging.setLoadMoreStatus
import com.veldadex.mobimarketsim.R

/**
 * 购物车优惠券弹窗：可领取的优惠券（第一页）
 */
class CartVoucherContainerFragment : BaseVmFragment<VoucherReceiveViewModel>() {

    companion object {
        private const val STORE_ID_KEY = "store_id_key"
        private const val GOODS_ID_KEY = "goods_id_key"

        fun newInstance(storeId: String, goodsId: String): CartVoucherContainerFragment {
            return CartVoucherContainerFragment().apply {
                arguments = Bundle().apply {
                    putString(STORE_ID_KEY, storeId)
                    putString(GOODS_ID_KEY, goodsId)
                }
            }
        }
    }

    private lateinit var loadService: LoadService<Any>

    private val adapter = CanGetVoucherAdapter()

    private val storeId: String
        get() = arguments?.getString(STORE_ID_KEY) ?: ""

    private val goodsId: String
        get() = arguments?.getString(GOODS_ID_KEY) ?: ""

    override fun getLayoutId(): Int = R.layout.fragment_goods_voucher_list

    override fun getViewModelClass(): Class<VoucherReceiveViewModel> = VoucherReceiveViewModel::class.java

    override fun initView() {
        val recyclerView = findViewById(R.id.rvGoodsVoucherList) as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(context)
        adapter.setLoadMoreView(CommonLoadMoreView())
        adapter.setOnLoadMoreListener({ viewModel.loadMoreVouchers(storeId, goodsId) }, recyclerView)
        adapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.tvGoodsVoucherObtain) {
                adapter.getItem(position)?.let { viewModel.receiveVoucher(it) }
            }
        }
        recyclerView.adapter = adapter
        loadService = LoadStatusHelper.getLoadSir().register(recyclerView) {
            viewModel.loadVouchers(storeId, goodsId, VoucherReceiveViewModel.MODE_REFRESH)
        }
    }

    override fun observeViewModel() {
        viewModel.loadState.observe(viewLifecycleOwner) { LoadStatusHelper.showStatus(loadService, it) }
        viewModel.canGetVouchers.observe(viewLifecycleOwner) { adapter.setNewData(it.orEmpty()) }
        // 加载更多的结果
        viewModel.alreadyGetVouchers.observe(viewLifecycleOwner) { adapter.addData(it.orEmpty()) }
        viewModel.pagingState.observe(viewLifecycleOwner) { adapter.setLoadMoreStatus(it) }
        viewModel.receiveResult.observe(viewLifecycleOwner) { result ->
            if (!result.operateSuccess) return@observe
            ContextUtils.showToastById(context, R.string.voucher_default_get_success)
            // 领取成功后更新该券的已领数量
            adapter.data.forEachIndexed { index, voucher ->
                if (voucher.voucherId == result.operateId) {
                    voucher.voucherAlreadyReceiveCount += 1
                    adapter.notifyItemChanged(index + adapter.headerLayoutCount)
                }
            }
        }
    }

    override fun loadData() {
        viewModel.loadVouchers(storeId, goodsId, VoucherReceiveViewModel.MODE_REFRESH)
    }

    private class CanGetVoucherAdapter :
        BaseQuickAdapter<VoucherEntity, BaseViewHolder>(R.layout.item_goods_voucher) {
        override fun convert(helper: BaseViewHolder, item: VoucherEntity) {
            // 可领数量用完后不能再领
            val canGet = item.voucherCanTotalReceiveCount <= 0 ||
                item.voucherAlreadyReceiveCount < item.voucherCanTotalReceiveCount
            helper.setText(R.id.tvGoodsVoucherPrice, "¥" + (item.cutDownPrice ?: ""))
                .setText(R.id.tvGoodsVoucherTitle, item.voucherTitle ?: "")
                .setText(R.id.tvGoodsVoucherDesc, item.voucherTDesc ?: "")
                .setText(R.id.tvGoodsVoucherTime, item.voucherExpireDesc ?: "")
                .setText(
                    R.id.tvGoodsVoucherObtain,
                    helper.itemView.context.getString(
                        if (canGet) R.string.get_receive else R.string.already_get_voucher_text
                    )
                )
                .addOnClickListener(R.id.tvGoodsVoucherObtain)
            helper.getView<View>(R.id.tvGoodsVoucherObtain).isEnabled = canGet
        }
    }
}
