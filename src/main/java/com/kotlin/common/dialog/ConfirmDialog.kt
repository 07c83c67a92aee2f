/*
 * Shows a confirmation dialog whose confirm button calls an optional listener and then closes. The
 * listener is read at click time, so it must be set before the user taps confirm.
 */
package com.kotlin.common.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.common.BaseDialog
import com.veldadex.mobimarketsim.utils.DisplayUtils

class ConfirmDialog constructor(private val mContext: Context) : BaseDialog(mContext), View.OnClickListener {


    private var listener: OnConfirmListener? = null

    interface OnConfirmListener {
        fun onConfirm()
    }

    fun setOnConfirmListener(listener: OnConfirmListener) {
        this.listener = listener
    }

    override fun onClick(v: View?) {
        // Only the confirm button is registered with this handler, and a tap on it dismisses the
        // dialog even when no listener is set.
        if (v === findViewById<View>(R.id.tvDialogConfirm)) {
            if (listener != null) {
                listener?.onConfirm()
            }
            dismiss()
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_delete_address_long_click)
        setCanceledOnTouchOutside(true)
        val tvDialogConfirm = findViewById<TextView>(R.id.tvDialogConfirm)
        val params = tvDialogConfirm.layoutParams
        // The width is the screen width minus 45 dp; on a 1080 px screen where 45 dp is 135 px,
        // that gives 945 px.
        params.width = DisplayUtils.getScreenWidth(mContext) - DisplayUtils.dip2px(mContext,45f)
        findViewById<View>(R.id.tvDialogConfirm).setOnClickListener(this)
    }
}
