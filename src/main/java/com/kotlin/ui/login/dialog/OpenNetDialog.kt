/*
 * Shows a dialog with a cancel button and a confirm button, each running an optional callback set
 * by the caller. Tapping outside does not close it. The click handlers read the callbacks through
 * the getters at click time, so callbacks set after the dialog is shown still take effect.
 */
package com.kotlin.ui.login.dialog

import android.content.Context
import android.os.Bundle
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.common.BaseDialog
import kotlinx.android.synthetic.main.dialog_open_net.*

class OpenNetDialog(context: Context) : BaseDialog(context) {

    //取消回调
    private var cancelCallback : (() -> Unit)? = null

    //确定回调
    private var confirmCallback : (() -> Unit)? = null

    fun setCancelCallback(callback: (() -> Unit)?) {
        this.cancelCallback = callback
    }

    fun setConfirmCallback(callback: (() -> Unit)?) {
        this.confirmCallback = callback
    }

    fun getConfirmCallback(): (() -> Unit)? {
        return this.confirmCallback
    }

    fun getCancelCallback(): (() -> Unit)? {
        return this.cancelCallback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_open_net)
        setCanceledOnTouchOutside(false)

        // Cancel runs its callback while the dialog is still showing, and only then dismisses it.
        tvCancel.setOnClickListener {
            //取消回调
            getCancelCallback()?.invoke()
            //关闭弹窗
            dismiss()
        }

        // Confirm uses the reverse order: the dialog is dismissed first, then the confirm callback
        // runs.
        tvGo.setOnClickListener {
            //关闭弹窗
            dismiss()
            //确定回调
            getConfirmCallback()?.invoke()
        }
    }
}
