/*
 * Shows a permission description image that the user can only leave by tapping the image. Outside
 * taps and the back key are both blocked. Tapping the image dismisses the dialog and then invokes
 * the optional callback.
 */
package com.kotlin.ui.login.dialog

import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.common.BaseDialog
import kotlinx.android.synthetic.main.dialog_permission_use_desc_old.*

class PermissionDescDialog(context: Context) : BaseDialog(context) {
    /** 回调 */
    private var callback: (() -> Unit)? = null

    /** 设置回调 */
    fun setCallback(callback: (() -> Unit)?) {
        this.callback = callback
    }

    /** 获取回调 */
    fun getCallback(): (() -> Unit)? {
        return this.callback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_permission_use_desc_old)
        setCanceledOnTouchOutside(false)

        ivPermissionUseDescImage.setOnClickListener {
            dismiss()
            getCallback()?.invoke()
        }
    }

    // Consuming the back key-down by returning true keeps the dialog open. All other keys and
    // actions fall through to the default handling.
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) {
            if (KeyEvent.KEYCODE_BACK == keyCode) {
                return true
            }
        }

        return super.onKeyDown(keyCode, event)
    }
}
