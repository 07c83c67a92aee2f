/*
 * Shows a bottom-sheet dialog holding a single block of service notice text. newInstance stores
 * the text in the arguments under its own key, and initData copies it into the notice view, so the
 * view must already exist. The close icon and the bottom text both dismiss the sheet.
 */
package com.kotlin.ui.goodsdetail.dialog

import android.os.Bundle
import android.widget.ImageView

import androidx.fragment.app.FragmentManager

import com.kotlin.base.BaseBottomSheetDialogFragment
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView

class ServiceNoticeDialogFragment : BaseBottomSheetDialogFragment() {

    companion object {
        private const val DATA_KEY = "service_notice_content_key"

        fun newInstance(serviceNoticeContent: String) =
            ServiceNoticeDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(DATA_KEY, serviceNoticeContent)
                }
            }
    }

    override fun getLayoutId() = R.layout.dialog_service_notice

    override fun getDimAmount(): Float {
        return 0.84f
    }

    fun showNoticeDialog(manager: FragmentManager) {
        super.show(manager, "ServiceNoticeDialogFragment")
    }

    override fun initData() {
        val tvNotice: BazirimTextView = requireView().findViewById(R.id.tvNotice)
        // With no arguments the ?. call yields null, and a TextView given null text shows nothing
        // instead of failing.
        tvNotice.text = arguments?.getString(DATA_KEY)
    }

    override fun initListeners() {
        val close: ImageView = requireView().findViewById(R.id.ivServiceNoticeClose)
        val down: BazirimTextView = requireView().findViewById(R.id.tvServiceNoticeDown)

        for (item in listOf(close, down)) {
            item.setOnClickListener { dismiss() }
        }
    }
}
