/*
 * Shows the vouchers passed in at construction and keeps at most one of them selected. It reports
 * the choice through onItemSelected when confirm is tapped. initViews wraps the RecyclerView in a
 * LoadSir status view and marks initialPosition as selected. It then shows either the list or the
 * empty state and installs the selection toggle. The toggle and the confirm button share
 * selectedPosition and the adapter field, which initViews assigns at its end.
 */
package com.kotlin.ui.voucher

import android.graphics.Rect
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.loadstatus.LoadContentStatus
import app.loadstatus.LoadStatusHelper
import app.loadstatus.LoadStatusHelper.getLoadSir
import com.kingja.loadsir.core.LoadService
import com.kotlin.base.BaseVmFragment
import com.kotlin.common.providers.entity.VoucherAvailableEntity
import com.kotlin.ui.voucher.adapter.VoucherAvailableAdapter
import com.kotlin.utils.dpToPx
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView

/**
 * 页面描述:可用优惠卷列表
 *
 * The defaults give the no-argument constructor the system uses when it makes the page anew.
 */
class VoucherAvailableListFragment(private val initialPosition: Int = -1, private val voucherAvailableList: List<VoucherAvailableEntity> = emptyList(), private val onItemSelected: ((Int, VoucherAvailableEntity?) -> Unit)? = null) : BaseVmFragment<VoucherAvailableViewModel>() {
    override fun getLayoutId() = R.layout.fragment_voucher_available_list

    override fun getViewModelClass() = VoucherAvailableViewModel::class.java

    private lateinit var mLoadService: LoadService<Any>

    private lateinit var adapter: VoucherAvailableAdapter

    /**
     * -1 means nothing is selected. Otherwise it is an index into the adapter items whose itemType
     * is 1000047.
     */
    private var selectedPosition = -1

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * 伴生对象
     */
    companion object {
        /**
         * 选中状态变化时局部刷新的payload
         */
        const val NOTIFY_SELECT_TAG = "notify_select_tag"

        fun create(initialPosition: Int, voucherAvailableList: List<VoucherAvailableEntity>, onItemSelected: ((Int, VoucherAvailableEntity?) -> Unit)? = null): VoucherAvailableListFragment {
            return VoucherAvailableListFragment(initialPosition, voucherAvailableList, onItemSelected)
        }
    }

    override fun initViews() {
        // Registering on the RecyclerView lets the success and empty status layouts take its
        // place.
        mLoadService = getLoadSir(R.string.voucher_available_empty, emptyColorRes = R.color.gray_787878)
                .register(requireView().findViewById<RecyclerView>(R.id.rvVoucherList))


        val voucherAvailableAdapter = VoucherAvailableAdapter()
        requireView().findViewById<RecyclerView>(R.id.rvVoucherList).adapter = voucherAvailableAdapter
        val clConfirm = requireView().findViewById<ConstraintLayout>(R.id.clConfirm)
        // The confirm bar is hidden when there are no vouchers to choose from.
        clConfirm.visibility = if (voucherAvailableList.isNullOrEmpty()) View.GONE else View.VISIBLE
        if (voucherAvailableList.isNotEmpty()) {
            // An out-of-range start is ignored: initialPosition 3 with two vouchers leaves nothing
            // selected. This sets isSelected on the caller's own entity objects.
            if (initialPosition >= 0 && initialPosition < voucherAvailableList.size) {
                voucherAvailableList[initialPosition].isSelected = true
                selectedPosition = initialPosition
            }
            voucherAvailableAdapter.setNewData(voucherAvailableList)
            LoadStatusHelper.showStatus(mLoadService, LoadContentStatus.SUCCESS)
        } else {
            LoadStatusHelper.showStatus(mLoadService, LoadContentStatus.VOUCHER_LIST_EMPTY)
        }
        // Tapping the selected row deselects it. Tapping another row selects it, clears the
        // previous one and redraws both with the payload. E.g. with 1 selected, tapping 3 leaves 3
        // selected and sets selectedPosition to 3; tapping 3 again clears it and sets -1.
        voucherAvailableAdapter.onSelectListener = { position, _ ->
            if (selectedPosition == position) {
                (adapter.data
                        .filter {
                            // Position indexes the list filtered to itemType 1000047, not the raw
                            // adapter data.
                            it.itemType == 1000047
                        }[position] as? VoucherAvailableEntity)?.isSelected = false
                adapter.notifyItemChanged(position, NOTIFY_SELECT_TAG)
                selectedPosition = -1
            } else {
                (adapter.data.filter { it.itemType == 1000047 }[position] as? VoucherAvailableEntity)
                        ?.isSelected = true
                if (selectedPosition != -1) {
                    (adapter.data
                            .filter { it.itemType == 1000047 }[selectedPosition] as? VoucherAvailableEntity)?.isSelected = false
                }
                adapter.notifyItemChanged(position, NOTIFY_SELECT_TAG)
                if (selectedPosition != -1) {
                    adapter.notifyItemChanged(selectedPosition, NOTIFY_SELECT_TAG)
                }

                selectedPosition = position
            }
        }
        voucherAvailableAdapter.finishInitialize()
        // The select listener and the confirm click read this field, not the local variable.
        adapter = voucherAvailableAdapter
        requireView().findViewById<RecyclerView>(R.id.rvVoucherList).addItemDecoration(LastItemDecoration())
    }

    override fun initListeners() {
        requireView().findViewById<BazirimTextView>(R.id.tvConfirm).setOnClickListener {
            if (selectedPosition != -1) {
                // Looks up the voucher the same way as the toggle, through the filtered list at
                // selectedPosition.
                val selectedVoucher = adapter.data.filter { it.itemType == 1000047 }[selectedPosition] as? VoucherAvailableEntity
                onItemSelected?.invoke(selectedPosition, selectedVoucher)
            } else {
                // With no selection the callback still fires, with -1 and null.
                onItemSelected?.invoke(-1, null)
            }

        }
    }

    /**
     * 给最后一项底部空余空间
     */
    class LastItemDecoration : RecyclerView.ItemDecoration() {

        /**
         * Only the last adapter position, and only under a LinearLayoutManager, gets a 10dp bottom
         * offset; other items keep their offsets unchanged.
         */
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            if (parent.layoutManager is LinearLayoutManager) {
                val position = parent.getChildAdapterPosition(view)
                val linearLayoutManager = parent.layoutManager as LinearLayoutManager
                if (position == linearLayoutManager.itemCount - 1) {
                    outRect.bottom = dpToPx(10f).toInt()
                }
            }
        }
    }
}
