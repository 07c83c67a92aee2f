/*
 * A centered dialog fragment that inflates a fixed layout, takes no arguments and closes when its
 * root view is tapped.
 */
package com.kotlin.common.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentManager

import com.kotlin.base.BaseCenterInDialogFragment
import com.veldadex.mobimarketsim.R

import kotlinx.android.synthetic.main.dialog_logistics_rush_success.*

class LogisticsRushSuccessDialogFragment : BaseCenterInDialogFragment() {
    companion object {
        fun newInstance() = LogisticsRushSuccessDialogFragment()
    }

    fun show(manager: FragmentManager) {
        try {
            // commitAllowingStateLoss lets the dialog be added even after the host's state is
            // saved; any exception is swallowed, so a failed show gives no sign.
            manager.beginTransaction().add(this, "LogisticsRushSuccessDialogFragment").commitAllowingStateLoss()
        } catch (_: Exception) {
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_logistics_rush_success, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        clDialogRoot.setOnClickListener {
            dismiss()
        }
    }

    // Overrides the base class dim level with the maximum value 1.
    override fun getDimAmount(): Float = 1f

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
