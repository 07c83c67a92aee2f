/*
 * Shows a list of unavailable vouchers handed in at creation and loads nothing of its own.
 * initView wraps the recycler in a LoadSir status layer, fills the adapter once, and shows either
 * the list or the empty state.
 */
package com.kotlin.ui.voucher

import app.loadstatus.LoadContentStatus
import app.loadstatus.LoadStatusHelper
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kingja.loadsir.core.LoadService
import com.kotlin.base.BaseVmFragment
import com.kotlin.common.providers.entity.NoMoreEnity
import com.kotlin.ui.voucher.adapter.VoucherAvailableAdapter
import com.veldadex.mobimarketsim.R
import kotlinx.android.synthetic.main.fragment_voucher_unavailable_list.*

// The default gives the no-argument constructor the system uses when it makes the page anew.
class VoucherUnavailableListFragment(private val voucherUnavailableList: List<MultiItemEntity> = emptyList())
    : BaseVmFragment<VoucherViewModel>() {

    override fun getViewModelClass(): Class<VoucherViewModel> {
        return VoucherViewModel::class.java
    }

    override fun getLayoutId() = R.layout.fragment_voucher_unavailable_list

    private lateinit var mLoadService: LoadService<Any>

    companion object {
        fun newInstance(
            voucherUnavailableList: List<MultiItemEntity>,
        ) = VoucherUnavailableListFragment(voucherUnavailableList)
    }

    private var adapter: VoucherAvailableAdapter? = null

    override fun initView() {
        // Registering wraps rvVoucherList, so the states passed to showStatus switch between the
        // list and an empty view that uses this text and colour.
        mLoadService = LoadStatusHelper.getLoadSir(R.string.voucher_empty_go_voucher_center, emptyColorRes = R.color.gray_787878)
            .register(rvVoucherList)

        val voucherAdapter = VoucherAvailableAdapter()
        rvVoucherList.adapter = voucherAdapter

        if (voucherUnavailableList.isNotEmpty()) {
            // The list always ends with a "no more" footer item
            val list = mutableListOf<MultiItemEntity>()
            list.addAll(voucherUnavailableList)
            // The footer goes on a copy, so the passed-in list is left unchanged.
            list.add(NoMoreEnity())
            voucherAdapter.setNewData(list)
            LoadStatusHelper.showStatus(mLoadService, LoadContentStatus.SUCCESS)
        } else {
            LoadStatusHelper.showStatus(mLoadService, LoadContentStatus.VOUCHER_LIST_EMPTY)
        }
        // Providers are registered here, after the data is set; onSelectListener was never
        // assigned, so the available-voucher provider receives null.
        voucherAdapter.finishInitialize()
        adapter = voucherAdapter
    }
}
