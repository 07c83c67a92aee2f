/*
 * Shows a bottom-anchored dialog that lists refund-cancel reasons loaded by
 * RefundCancelReasonViewModel, lets the user pick one and passes the pick to onReasonSelected on
 * submit. initView wraps the list in a load-status view and builds the adapter. loadData starts
 * the fetch. observeData maps loadStatus onto that wrapper and maps cancelReasons into unselected
 * ReasonEntity rows. mLoadService and adapter are lateinit and set only in initView, so the
 * observers and the submit handler depend on initView having run first.
 */
package com.kotlin.ui.order.aftersale.refund.detail

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.loadstatus.LoadStatusHelper
import app.loadstatus.LoadStatusHelper.getLoadSir
import app.util.ContextUtils
import com.app.hubert.guide.util.ScreenUtils
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kotlin.base.BaseVmDialogFragment
import com.kotlin.common.dialog.order.ReasonEntity
import com.kotlin.common.dialog.order.cancel.CancelReasonAdapter
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.common.MyApplication
import com.veldadex.mobimarketsim.selfview.BazirimTextView

class RefundCancelReasonDialogFragment : BaseVmDialogFragment<RefundCancelReasonViewModel>() {

    companion object {
        @JvmStatic
        fun create(): RefundCancelReasonDialogFragment {
            return RefundCancelReasonDialogFragment()
        }
    }

    private lateinit var mLoadService: LoadService<Any>
    private lateinit var adapter: CancelReasonAdapter

    /**
     * Called only when submit finds a selected row; if it is null, submit still dismisses and the
     * choice is dropped.
     */
    var onReasonSelected: ((reasonEntity: ReasonEntity) -> Unit)? = null

    override fun getLayoutId(): Int = R.layout.dialog_refund_cacel_reason

    override fun getViewModelClass(): Class<RefundCancelReasonViewModel> =
        RefundCancelReasonViewModel::class.java

    override fun bindListeners() {
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<BazirimTextView>(R.id.tvSubmit).setOnClickListener {
            // At most one row is selected, because the checked listener clears all the others, so
            // the first match is the only one.
            val checkedReasonEntity = adapter.data.firstOrNull { it.selected }
            // With nothing selected, a toast is shown and the dialog stays open.
            if (checkedReasonEntity == null) {
                context?.let { ContextUtils.showToastById(it, R.string.choose_order_cancel_reason_text) }
                return@setOnClickListener
            }
            onReasonSelected?.invoke(checkedReasonEntity)
            dismiss()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun initView() {
        // Loading and error states are drawn over the RecyclerView, and retrying from the error
        // view fetches the reasons again.
        mLoadService = getLoadSir()
            .register(requireView().findViewById<RecyclerView>(R.id.rvRefundCancelReason), object :
                Callback.OnReloadListener {
                override fun onReload(v: View?) {
                    viewModel.loadCancelReasons()
                }
            })
        val adapter = CancelReasonAdapter()
        requireView().findViewById<RecyclerView>(R.id.rvRefundCancelReason).adapter = adapter
        // Keeps the choice single: every row is cleared, then the tapped row takes the reported
        // state, so unchecking a row leaves none selected.
        adapter.checkedChangeListener = { checked, checkedItem ->
            adapter.data.forEach {
                it.selected = false
            }
            checkedItem.selected = checked
            requireView().findViewById<RecyclerView>(R.id.rvRefundCancelReason).run {
                // Notifying the adapter during a layout pass makes RecyclerView throw, so in that
                // case the refresh is posted to run after the pass.
                if (isComputingLayout) {
                    post {
                        adapter.notifyDataSetChanged()
                    }
                } else {
                    adapter.notifyDataSetChanged()
                }
            }
        }
        // The field is set only after the listener is wired, and the submit handler and the
        // observer read it from here.
        this.adapter = adapter
    }

    override fun loadData() {
        viewModel.loadCancelReasons()
    }

    override fun observeData() {
        viewModel.loadStatus.observe(this) {
            LoadStatusHelper.showStatus(mLoadService, it)
        }
        // A null reasonId or reason becomes an empty string, and every new list starts with no row
        // selected.
        viewModel.cancelReasons.observe(this) {
            adapter.setNewData(it.map { apiData ->
                ReasonEntity(
                    apiData.reasonId ?: "",
                    apiData.reason ?: "",
                    false
                )
            })
        }
    }

    fun showDialog(manager: FragmentManager) {
        super.show(manager, "RefundCancelReasonDialogFragment")
    }

    /**
     * The size is set here because the dialog window exists by onStart. On a screen 1334 px high
     * the height is 1334 * 395 / 667 = 790 px. Multiplying before dividing keeps integer
     * precision.
     */
    override fun onStart() {
        super.onStart()
        // 宽度铺满，高度为屏幕的 395/667
        dialog?.window?.setLayout(
            ScreenUtils.getScreenWidth(MyApplication.getAppContext()),
            ScreenUtils.getScreenHeight(MyApplication.getAppContext()) * 395 / 667
        )
        // If there is no window, the animation and gravity steps are skipped.
        val window = dialog?.window ?: return
        val layoutParams = dialog?.window?.attributes
        // The dialog slides in with this animation style and sits at the bottom edge.
        layoutParams?.windowAnimations = R.style.popwin_anim_style
        layoutParams?.gravity = Gravity.BOTTOM
        window.attributes = layoutParams
    }
}
