/*
 * Callable object that, when invoked, dismisses a dialog through DialogUtils.
 */
package com.kotlin.ui.login

import com.veldadex.mobimarketsim.utils.DialogUtils

object ClearCacheAction : () -> Unit {
    override fun invoke() {
        DialogUtils.dismissDialog()
    }
}
