/*
 * Shows a centred dialog with the self-mention address and goods list from a
 * PaySuccessSelfMentionDialogInfoEntity, which newInstance stores in the arguments Bundle.
 * attachTo stores an OrderCallback, showIn adds the fragment, and every dismissal calls that
 * callback's advance. onViewCreated reads the entity back and binds the views. Outside taps do not
 * cancel the dialog, so the I-know button or back press closes it.
 */
package com.kotlin.ui.payresult.paysuccess.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import app.order.callback.OrderCallback
import app.order.callback.ShowByOrderItem

import com.kotlin.base.BaseCenterInDialogFragment
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView

class PaySuccessSelfMentionDialogFragment: BaseCenterInDialogFragment(), ShowByOrderItem {

    /**
     * Stays null until attachTo runs, and without it dismissal notifies nothing.
     */
    private var operator: OrderCallback? =null

    companion object{
        private const val ARGUMENT_KEY = "pay_success_self_mention_dialog_info_entity"

        fun newInstance(paySuccessSelfMentionDialogInfoEntity: PaySuccessSelfMentionDialogInfoEntity): PaySuccessSelfMentionDialogFragment {
            return PaySuccessSelfMentionDialogFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARGUMENT_KEY,paySuccessSelfMentionDialogInfoEntity)
                }
            }
        }
    }

    override fun showIn(manager: FragmentManager) {
        showDialog(manager)
    }

    fun showDialog(manager: FragmentManager) {
        try {
            // commitAllowingStateLoss lets the add proceed even after the manager's state is
            // saved, and any exception is swallowed, so the dialog then simply does not appear.
            manager.beginTransaction().add(this, "PaySuccessSelfMentionDialogFragment").commitAllowingStateLoss()
        } catch (e: Exception) {

        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // Disables dismissal by tapping outside the dialog.
            setCanceledOnTouchOutside(false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_pay_success_self_mention,container,false)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs on every dismissal path, including the I-know button and back press.
        operator?.advance()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.run {
            // If the arguments or the entity are missing, no view is bound and the I-know button
            // gets no click handler.
            getParcelable<PaySuccessSelfMentionDialogInfoEntity>(ARGUMENT_KEY)?.let {
                // An empty address hides the whole address block instead of showing a blank row.
                requireView().findViewById<ConstraintLayout>(R.id.clAddress).visibility = if(it.selfMentionAddress.isNotEmpty()) View.VISIBLE else View.GONE
                requireView().findViewById<BazirimTextView>(R.id.tvAddress).text = it.selfMentionAddress
                PaySuccessSelfMentionGoodsAdapter(it.goodsList.toMutableList()).apply {
                    requireView().findViewById<RecyclerView>(R.id.rvGoods).adapter = this
                }
                requireView().findViewById<BazirimTextView>(R.id.tvIKnow).setOnClickListener {
                    dismiss()
                }
            }
        }

    }

    override fun attachTo(operator: OrderCallback) {
        this.operator = operator
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
