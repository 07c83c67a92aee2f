/*
 * Shows a full-screen dialog listing vouchers from a PaySuccessVoucherDialogInfoEntity that
 * newInstance stores in the fragment arguments and onViewCreated reads back. Tapping a voucher
 * routes through JumpRouter to that voucher's target. Tapping the root layout dismisses the
 * dialog. After dismissal, onDismiss calls advance() on any OrderCallback given through attachTo,
 * so attachTo must run before the dialog closes to take effect.
 */
package com.kotlin.ui.payresult.paysuccess.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.app.hubert.guide.util.ScreenUtils
import app.order.callback.OrderCallback
import app.order.callback.ShowByOrderItem
import com.kotlin.base.BaseCenterInDialogFragment
import com.kotlin.page.FromPageInfo
import com.kotlin.utils.JumpConfig
import com.kotlin.utils.JumpRouter
import com.kotlin.utils.dpToPx
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.common.MyApplication
import com.veldadex.mobimarketsim.selfview.BazirimTextView

/**
 * 优惠卷列表弹窗
 */
class PaySuccessVoucherDialogFragment : BaseCenterInDialogFragment(), ShowByOrderItem {

    companion object{
        /**
         * Bundle key shared by newInstance, which writes the info, and onViewCreated, which reads
         * it.
         */
        private const val VOUCHER_DIALOG_INFO_KEY = "voucher_dialog_info_key"

        /**
         * Stores the info in arguments rather than a field, so the data is still there when the
         * system recreates the fragment.
         */
        fun newInstance(voucherDialogInfoEntity: PaySuccessVoucherDialogInfoEntity): PaySuccessVoucherDialogFragment{
            val result = PaySuccessVoucherDialogFragment()
            val bundle = Bundle()
            bundle.putParcelable(VOUCHER_DIALOG_INFO_KEY, voucherDialogInfoEntity)
            result.arguments = bundle
            return result
        }
    }


    /**
     * Set only by attachTo. If it stays null, dismissing advances nothing.
     */
    private var showByOperator: OrderCallback? = null

    override fun attachTo(iShowByOperator: OrderCallback) {
        showByOperator = iShowByOperator
    }

    override fun showIn(manager: FragmentManager) {
        addToManager(manager)
    }

    /**
     * Commits with state loss allowed so the dialog can be added even after the host saved its
     * state. Any exception is swallowed, so a failed show is silent.
     */
    fun addToManager(manager: FragmentManager) {
        try {
            manager.beginTransaction().add(this, "PaySuccessVoucherDialogFragment").commitAllowingStateLoss()
        } catch (e: Exception) {
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_pay_success_voucher, container, false)
    }

    /**
     * Notifies the operator only after the base dismissal has run.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        showByOperator?.let {
            it.advance()
        }
    }

    override fun onStart() {
        super.onStart()
        // Sizes the window to the whole screen so the clickable root covers every tap outside the
        // content.
        dialog?.window?.setLayout(ScreenUtils.getScreenWidth(MyApplication.getAppContext()), ScreenUtils.getScreenHeight(MyApplication.getAppContext()))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val dialogInfoEntity = arguments?.getParcelable<PaySuccessVoucherDialogInfoEntity>(VOUCHER_DIALOG_INFO_KEY)
        requireView().findViewById<BazirimTextView>(R.id.tvVoucherDialogTitle).apply {
            // A null entity or an empty title hides the title view instead of leaving a blank gap.
            visibility = if(dialogInfoEntity?.voucherDialogTitle.isNullOrEmpty()){
                View.GONE
            }else{
                View.VISIBLE
            }

            text = dialogInfoEntity?.voucherDialogTitle
        }
        // A missing entity or list yields an empty, mutable list rather than null.
        val dataList = dialogInfoEntity?.voucherList?.toMutableList() ?: ArrayList()
        requireView().findViewById<RecyclerView>(R.id.rvVoucherList).adapter = PaySuccessVoucherAdapter(dataList) {
            // Skips navigation when the fragment is detached and has no context. Tags the jump as
            // coming from "pay_page_back".
            context?.let { ctx ->
                val jumpConfig = JumpConfig(it.targetType, it.targetValue, null, FromPageInfo("pay_page_back", "", ""))
                JumpRouter.jumpActivity(ctx, jumpConfig)
            }
        }

        //调整内容容器的底部边距
        val contentContainerView = requireView().findViewById<LinearLayout>(R.id.llContentContainer)
        (contentContainerView.layoutParams as ConstraintLayout.LayoutParams).apply {
            // For example, a 24px status bar gives a 48px bottom margin.
            bottomMargin = ScreenUtils.getStatusBarHeight(MyApplication.getAppContext()) * 2
            contentContainerView.layoutParams = this
        }

        //动态计算优惠卷列表的高度
        if(dataList.size > 2){
            requireView().findViewById<RecyclerView>(R.id.rvVoucherList).post {
                requireView().findViewById<RecyclerView>(R.id.rvVoucherList).layoutManager?.findViewByPosition(0)?.let { itemView ->
                    val itemHeight = itemView.measuredHeight + 5f.dpToPx() //加上每个条目的间距
                    requireView().findViewById<RecyclerView>(R.id.rvVoucherList).layoutParams = (requireView().findViewById<RecyclerView>(R.id.rvVoucherList).layoutParams as LinearLayout.LayoutParams).apply {
                        height = (itemHeight * 2.6).toInt()
                    }
                }
            }
        }

        // Any tap on the root area closes the dialog, which also triggers onDismiss.
        requireView().findViewById<ConstraintLayout>(R.id.clRoot).setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
